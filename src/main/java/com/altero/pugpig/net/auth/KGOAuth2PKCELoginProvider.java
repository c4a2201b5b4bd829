package com.altero.pugpig.net.auth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.altero.pugpig.net.AsynchronousDownloader;
import com.altero.pugpig.net.URLRequest;
import com.altero.pugpig.util.StringUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.util.IRunnableWith2;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

/**
 * OAuth2 authorisation code flow with PKCE (RFC 7636): the sign-in page redirects back with a
 * code, which is exchanged at token_exchange_url, together with the verifier only this app holds,
 * for the access token. The access token is an own-backend token, verified like a form sign-in's.
 */
public class KGOAuth2PKCELoginProvider extends WebLoginProvider {

    /**
     * One generator serves both the verifier and the state.
     */
    private static final SecureRandom random = new SecureRandom();

    private final BoltConfig.PKCEAuthConfig pkceConfig;
    /** The verifier and state of the session in progress; a new session replaces them. */
    private String codeVerifier;
    private String state;

    public KGOAuth2PKCELoginProvider(BoltConfig.PKCEAuthConfig config) {
        super(config);
        this.pkceConfig = config;
    }

    /**
     * 32 random bytes in unpadded base64url: 43 characters, within the 43 to 128 RFC 7636 allows.
     */
    static String newCodeVerifier() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return base64Url(bytes);
    }

    /**
     * The S256 challenge: unpadded base64url of the SHA-256 of the verifier's ASCII bytes.
     */
    static String codeChallenge(String codeVerifier) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A base64url verifier is plain ASCII, so these bytes are exactly its characters.
            return base64Url(digest.digest(codeVerifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            // every Java and Android runtime has SHA-256
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] bytes) {
        // URL_SAFE swaps '+' and '/' for '-' and '_'. NO_WRAP and NO_PADDING drop line breaks and
        // '='. A 32-byte SHA-256 therefore gives 43 characters.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Each session gets a fresh verifier and state. The client id, which the token exchange
     * params carry, is added when the configured page does not already name one.
     */
    @Override
    Uri authorisationRequestUri(PugpigAuthorisation.AuthSessionType sessionType) {
        // Replacing both here means a redirect from a page opened earlier fails the state check.
        codeVerifier = newCodeVerifier();
        state = newCodeVerifier();
        Uri page = Uri.parse(pageUrl(sessionType).toExternalForm());
        // The redirect_uri here and in the token exchange both come from redirectUri(). The token
        // endpoint expects them to be the same.
        Uri.Builder builder = page.buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", redirectUri())
                .appendQueryParameter("code_challenge", codeChallenge(codeVerifier))
                .appendQueryParameter("code_challenge_method", "S256")
                .appendQueryParameter("state", state);
        String clientId = pkceConfig.tokenExchangePostParams.get("client_id");
        // An empty configured client id adds nothing. A page URL that already names one keeps its
        // own, so it is never sent twice.
        if (!TextUtils.isEmpty(clientId) && page.getQueryParameter("client_id") == null) {
            builder.appendQueryParameter("client_id", clientId);
        }
        return builder.build();
    }

    /**
     * A redirect whose state is not the session's is refused, so a stale or forged redirect
     * cannot sign the reader in.
     */
    @Override
    void completeLogin(Uri redirect, IRunnableWith2<String, Exception> completion) {
        // An error redirect is reported before the state is checked. It carries no code, so it
        // grants nothing.
        String error = redirect.getQueryParameter("error");
        if (error != null) {
            String description = redirect.getQueryParameter("error_description");
            completion.run(null, new Exception(description != null ? description : error));
            return;
        }
        String code = redirect.getQueryParameter(config.callbackParamName);
        // The state is null before any session and after a redirect has been used.
        if (TextUtils.isEmpty(code) || state == null || !state.equals(redirect.getQueryParameter("state"))) {
            completion.run(null, new Exception("Sign-in redirect without a valid code"));
            return;
        }
        exchangeCode(code, codeVerifier, completion);
        // The verifier has already been passed on, so clearing both here means the same redirect
        // cannot be exchanged twice.
        codeVerifier = null;
        state = null;
    }

    /**
     * POSTs the form RFC 6749 section 4.1.3 asks for, plus the configured extra params (e.g.
     * client_id), and reads access_token from the JSON answer; an OAuth error answer gives its
     * description.
     */
    private void exchangeCode(String code, String verifier, IRunnableWith2<String, Exception> completion) {
        Uri.Builder form = new Uri.Builder()
                .appendQueryParameter("grant_type", "authorization_code")
                .appendQueryParameter("code", code)
                .appendQueryParameter("redirect_uri", redirectUri())
                .appendQueryParameter("code_verifier", verifier);
        // Configured params follow the standard fields in the form.
        for (Map.Entry<String, String> param : pkceConfig.tokenExchangePostParams.entrySet()) {
            form.appendQueryParameter(param.getKey(), param.getValue());
        }
        URLRequest request = new URLRequest(pkceConfig.tokenExchangeEndpoint, false, 30.0f);
        request.setHTTPMethod("POST");
        request.setHTTPHeaderField("Content-Type", "application/x-www-form-urlencoded");
        request.setHTTPHeaderField("Accept", "application/json");
        request.setHTTPBody(StringUtils.stringDataUsingEncoding(form.build().getEncodedQuery(), "UTF-8"));
        // This completion runs on the downloader's thread, so the caller moves the result to the
        // main thread.
        new AsynchronousDownloader(request, (response, data, error) -> {
            String accessToken = null;
            String message = null;
            // A 4xx or 5xx answer comes back as data too, so an OAuth error JSON is read from it.
            if (data != null) {
                try {
                    JSONObject json = new JSONObject(StringUtils.stringWithData(data, "UTF-8"));
                    accessToken = json.optString("access_token", null);
                    // The description is preferred. When there is none, the bare error code is the
                    // message.
                    message = json.optString("error_description", json.optString("error", null));
                } catch (JSONException e) {
                    message = e.getLocalizedMessage();
                }
            }
            if (!TextUtils.isEmpty(accessToken)) {
                completion.run(accessToken, null);
            } else if (message != null || error == null) {
                App.getLog().d("PKCE - token exchange refused: %s", message);
                completion.run(null, new Exception(message != null ? message : "No access token"));
            } else {
                completion.run(null, error);
            }
        });
    }
}
