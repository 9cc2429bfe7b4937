/*
 * Async HTTP client that sets its user agent from BuildProperties when constructed and can take
 * basic-auth credentials from the user-info part of a URL, scoped to that URL's host and port.
 */
package com.galvirex.httpclient;

import com.galvirex.utils.BuildProperties;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.auth.AuthScope;

import java.net.URI;
import java.net.URISyntaxException;

public class AGHttpClient extends AsyncHttpClient {

    private static final String CREDENTIALS_SEPARATOR = ":";

    public void setBasicAuthFromUrl(String url) throws URISyntaxException {
        URI fromUri = new URI(url);
        if (fromUri.getUserInfo() != null && fromUri.getUserInfo().length() > 0) {

            // "user" alone gives a null password, and "u:a:b" gives password "a" because only the
            // second part is kept.
            String[] parts = fromUri.getUserInfo().split(CREDENTIALS_SEPARATOR);
            String user = parts[0];
            String password = null;
            if (parts.length > 1) {
                password = parts[1];
            }

            // When the URL has no explicit port, getPort returns -1, which AuthScope treats as any
            // port.
            setBasicAuth(
                    user,
                    password,
                    new AuthScope(
                            fromUri.getHost(),
                            fromUri.getPort(),
                            AuthScope.ANY_REALM
                    )
            );

        }
    }

    public AGHttpClient() {
        super();

        setUserAgent(BuildProperties.getInstance().getUserAgentName());
	}
}
