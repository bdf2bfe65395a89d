/*
 * Gson-style model of a reply whose body holds a list of tags, each with a name and a url; every
 * getter returns the parsed value, or null when the key was absent.
 */
package com.example.yongled.saw.Atlas.Model;

import java.util.List;

public class Wrapper {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private List<Tag> tags;

        public List<Tag> getTags() {
            return tags;
        }

        public static class Tag {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
