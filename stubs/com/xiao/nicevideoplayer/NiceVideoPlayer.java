// Stand-in for NiceVideoPlayer (not served by any registry): holds the video URL and shows its controller (title, cover); plays nothing.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    /** The player kind; this stand-in plays nothing, so the kind is only kept. */
    public static final int TYPE_IJK = 111;
    private int playerType;
    private String url;
    private Map<String, String> headers;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /** Shows the controller over the whole player, in place of any earlier one. */
    public void setController(TxVideoPlayerController controller) {
        // Clears every child view, where the library swaps out only its earlier controller.
        removeAllViews();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
