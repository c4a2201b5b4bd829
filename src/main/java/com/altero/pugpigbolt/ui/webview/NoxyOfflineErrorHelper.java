/*
 * Builds an HTML error page when constructed and keeps it for the getters. The html/errorPage.html
 * asset is filled through a Mustache template with localized title, description and retry strings.
 * A raw HTTP 502 header block is built alongside it.
 */
package com.altero.pugpigbolt.ui.webview;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.util.StringUtils;
import com.samskivert.mustache.Mustache;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class NoxyOfflineErrorHelper {
    private String htmlBody;
    private String htmlHeader;

    public NoxyOfflineErrorHelper() {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(App.getContext().getAssets().open("html/errorPage.html"));
        } catch (IOException e) {
            App.getLog().d("NoxyOfflineErrorHelper: %s", e.getLocalizedMessage());
            // If the asset cannot be opened the failure is logged and both getters return null.
            return;
        }

        Map<String,String> infoMap = new HashMap<>();
        infoMap.put("error_title", StringUtils.getLocalisableString(R.string.noxy_loading_error_title));
        infoMap.put("error_description", StringUtils.getLocalisableString(R.string.not_online_message));
        infoMap.put("error_retry", StringUtils.getLocalisableString(R.string.noxy_loading_error_retry));
        htmlBody = Mustache.compiler().compile(inputStreamReader).execute(infoMap);
        // The status line has no reason phrase and lines end with a bare newline.
        htmlHeader = "HTTP/1.1 502 \n" +
                "Connection: close\n" +
                "Content-Type: text/html; charset=utf-8\n";
    }

    public String getBody() {
        return htmlBody;
    }

    public String getHeader() {
        return htmlHeader;
    }
}
