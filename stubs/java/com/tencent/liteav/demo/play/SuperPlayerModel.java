// Plain stand-in for the Tencent video player's play model (not a rebuilt player): only the
// fields this program fills.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String url = "";
    public String title = "";
}
