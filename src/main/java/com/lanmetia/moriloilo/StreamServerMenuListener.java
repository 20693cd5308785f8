package com.lanmetia.moriloilo;

import lib.popup.menu.PopupActionMenu;

/** The id picked is the index into config.streamUrls: that address is kept and played. */
public class StreamServerMenuListener implements PopupActionMenu.OnItemClickListener {

    private final PlayerActivity activity;

    public StreamServerMenuListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int id) {
        String url = activity.config.streamUrls[id];
        activity.settings.putString("currentServer", url);
        PlayerService service = activity.playerService;
        service.stopPlayback();
        service.setStreamUrl(url);
        service.play();
    }
}
