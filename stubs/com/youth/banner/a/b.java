// Stand-in for Banner's click listener under its shrunk name com.youth.banner.a.b (not served by any registry).
package com.youth.banner.a;

public interface b {
    /** A page was tapped; position counts from 0. */
    void a(int position);
}
