/*
 * STAND-IN: the publisher's sign-in backend, which cannot be had here. It is not the real service:
 * it knows the accounts and voucher codes of its data file (auth/users.json in the data folder),
 * keeps the tokens it hands out in memory, and answers in the forms the app parses. Mounted by
 * ContentServer at /auth/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths are /auth/&lt;base&gt;/&lt;endpoint&gt;/, where &lt;base&gt; names a list of accounts in
 * users.json ("pugpig" for the sign-in form, "voucher" for voucher codes), so a provider's
 * base_url is https://localhost:8443/auth/&lt;base&gt;. An account matches a request when every
 * one of its "params" is in the request with the same value; other parameters (uuid) are ignored.
 * <ul>
 * <li>sign_in/?&lt;params&gt; (GET): {@code <token>…</token>}, or {@code <error message="…"/>};</li>
 * <li>renew_token/?token= (GET): a new token for a known token, even an expired one; the old one
 * stops working;</li>
 * <li>verify_subscription/?token= (GET): the account's
 * {@code <subscription state message><issues/><userinfo/></subscription>}, or the error form for
 * an unknown or expired token. A POST with a store receipt instead of a token (Google Play
 * verification) answers inactive: no purchase is ever real here;</li>
 * <li>receipt_postback_googleplay/ (POST token, receipt): the account's subscription;</li>
 * <li>authorize (GET shows a sign-in form; GET or POST with the account's params redirects to
 * redirect_uri): OAuth2 for the web providers, response_type=code (PKCE, S256) or token
 * (implicit flow, access_token in the fragment);</li>
 * <li>token (POST): the PKCE code exchange, answering JSON as RFC 6749 asks.</li>
 * </ul>
 * Tokens live for "token_lifetime_seconds" of users.json (an hour if absent).
 */
public final class AuthHandler implements HttpHandler {

    private static final SecureRandom random = new SecureRandom();
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private final Map<String, Object> data;
    private final long tokenLifetimeMs;
    private final Map<String, Grant> tokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();

    /** What a token or code stands for. */
    private static final class Grant {
        final Map<String, Object> account;
        final long expires;
        final String redirectUri;
        final String codeChallenge;

        Grant(Map<String, Object> account, long expires, String redirectUri, String codeChallenge) {
            this.account = account;
            this.expires = expires;
            this.redirectUri = redirectUri;
            this.codeChallenge = codeChallenge;
        }
    }

    /**
     * @param dataDir the stand-ins' data folder; the accounts are read from auth/users.json in it
     */
    @SuppressWarnings("unchecked")
    public AuthHandler(Path dataDir) throws IOException {
        Path file = dataDir.resolve("auth").resolve("users.json");
        this.data = (Map<String, Object>) ContentServer.Json.parse(Files.readString(file, StandardCharsets.UTF_8));
        Object lifetime = data.get("token_lifetime_seconds");
        this.tokenLifetimeMs = (lifetime instanceof Number ? ((Number) lifetime).longValue() : 3600) * 1000;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] parts = exchange.getRequestURI().getPath().replaceFirst("^/auth/", "").split("/");
            Map<String, String> params = params(exchange);
            if (parts.length < 2 || !(data.get(parts[0]) instanceof List)) {
                send(exchange, 404, "text/plain; charset=utf-8", "No such auth base");
                return;
            }
            String base = parts[0];
            switch (parts[1]) {
                case "sign_in": signIn(exchange, base, params); break;
                case "renew_token": renewToken(exchange, params); break;
                case "verify_subscription": verifySubscription(exchange, params); break;
                case "receipt_postback_googleplay": verifySubscription(exchange, params); break;
                case "authorize": authorize(exchange, base, params); break;
                case "token": exchangeCode(exchange, params); break;
                default: send(exchange, 404, "text/plain; charset=utf-8", "No such endpoint");
            }
        }
    }

    private void signIn(HttpExchange exchange, String base, Map<String, String> params) throws IOException {
        Map<String, Object> account = account(base, params);
        if (account == null) {
            sendXml(exchange, error("These details were not recognised"));
            return;
        }
        sendXml(exchange, "<token>" + issueToken(account) + "</token>");
    }

    private void renewToken(HttpExchange exchange, Map<String, String> params) throws IOException {
        Grant grant = params.get("token") == null ? null : tokens.remove(params.get("token"));
        if (grant == null) {
            sendXml(exchange, error("Unknown token"));
            return;
        }
        sendXml(exchange, "<token>" + issueToken(grant.account) + "</token>");
    }

    private void verifySubscription(HttpExchange exchange, Map<String, String> params) throws IOException {
        String token = params.get("token");
        if (token == null && params.containsKey("receipt")) {
            sendXml(exchange, "<subscription state=\"inactive\" message=\"No purchase could be verified\"/>");
            return;
        }
        Grant grant = token == null ? null : tokens.get(token);
        if (grant == null) {
            sendXml(exchange, error("Unknown token"));
        } else if (grant.expires < System.currentTimeMillis()) {
            sendXml(exchange, error("Token expired"));
        } else {
            sendXml(exchange, subscription(grant.account));
        }
    }

    /**
     * Without the account's params, shows a form that sends them back here with everything else
     * the request carried; with them, redirects to the app's callback.
     */
    private void authorize(HttpExchange exchange, String base, Map<String, String> params) throws IOException {
        String redirectUri = params.get("redirect_uri");
        if (redirectUri == null) {
            send(exchange, 400, "text/plain; charset=utf-8", "redirect_uri missing");
            return;
        }
        Map<String, Object> account = account(base, params);
        String state = params.get("state") == null ? "" : "&state=" + encode(params.get("state"));
        String location;
        if (account == null) {
            if (exchange.getRequestMethod().equals("GET")) {
                sendForm(exchange, base, params);
                return;
            }
            location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "error=access_denied&error_description="
                    + encode("These details were not recognised") + state;
        } else if ("token".equals(params.get("response_type"))) {
            location = redirectUri + "#access_token=" + encode(issueToken(account)) + "&token_type=bearer" + state;
        } else {
            String code = newSecret();
            codes.put(code, new Grant(account, System.currentTimeMillis() + CODE_LIFETIME_MS, redirectUri, params.get("code_challenge")));
            location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + encode(code) + state;
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    /**
     * A code works once, only with the redirect_uri it was issued for, and only with the
     * verifier whose S256 challenge the authorize request carried.
     */
    private void exchangeCode(HttpExchange exchange, Map<String, String> params) throws IOException {
        Grant grant = params.get("code") == null ? null : codes.remove(params.get("code"));
        String failure = null;
        if (!"authorization_code".equals(params.get("grant_type"))) {
            failure = "unsupported grant_type";
        } else if (grant == null || grant.expires < System.currentTimeMillis()) {
            failure = "unknown or expired code";
        } else if (!grant.redirectUri.equals(params.get("redirect_uri"))) {
            failure = "redirect_uri does not match";
        } else if (grant.codeChallenge == null || params.get("code_verifier") == null
                || !grant.codeChallenge.equals(s256(params.get("code_verifier")))) {
            failure = "code_verifier does not match the code_challenge";
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (failure != null) {
            answer.put("error", "invalid_grant");
            answer.put("error_description", failure);
            send(exchange, 400, "application/json", ContentServer.Json.write(answer));
            return;
        }
        answer.put("access_token", issueToken(grant.account));
        answer.put("token_type", "Bearer");
        answer.put("expires_in", tokenLifetimeMs / 1000);
        send(exchange, 200, "application/json", ContentServer.Json.write(answer));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> account(String base, Map<String, String> params) {
        for (Object entry : (List<Object>) data.get(base)) {
            Map<String, Object> account = (Map<String, Object>) entry;
            Map<String, Object> required = (Map<String, Object>) account.get("params");
            if (required != null && !required.isEmpty() && required.entrySet().stream()
                    .allMatch(p -> String.valueOf(p.getValue()).equals(params.get(p.getKey())))) {
                return account;
            }
        }
        return null;
    }

    private String issueToken(Map<String, Object> account) {
        String token = newSecret();
        tokens.put(token, new Grant(account, System.currentTimeMillis() + tokenLifetimeMs, null, null));
        return token;
    }

    /**
     * state defaults to inactive; issues and userinfo are written only when the account has them,
     * since an absent issues element means "the subscription decides".
     */
    @SuppressWarnings("unchecked")
    private static String subscription(Map<String, Object> account) {
        StringBuilder xml = new StringBuilder("<subscription state=\"")
                .append(escape(String.valueOf(account.getOrDefault("state", "inactive")))).append('"');
        if (account.get("message") != null) {
            xml.append(" message=\"").append(escape(String.valueOf(account.get("message")))).append('"');
        }
        xml.append('>');
        if (account.get("issues") instanceof List) {
            xml.append("<issues>");
            for (Object issue : (List<Object>) account.get("issues")) {
                xml.append("<issue>").append(escape(String.valueOf(issue))).append("</issue>");
            }
            xml.append("</issues>");
        }
        if (account.get("userinfo") instanceof List) {
            xml.append("<userinfo>");
            for (Object item : (List<Object>) account.get("userinfo")) {
                Map<String, Object> category = (Map<String, Object>) item;
                xml.append("<category scheme=\"").append(escape(String.valueOf(category.get("scheme"))))
                        .append("\" term=\"").append(escape(String.valueOf(category.get("term")))).append("\"/>");
            }
            xml.append("</userinfo>");
        }
        return xml.append("</subscription>").toString();
    }

    private static String error(String message) {
        return "<error message=\"" + escape(message) + "\"/>";
    }

    private void sendForm(HttpExchange exchange, String base, Map<String, String> params) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Sign in</title></head><body><form method=\"post\">");
        for (Map.Entry<String, String> param : params.entrySet()) {
            html.append("<input type=\"hidden\" name=\"").append(escape(param.getKey())).append("\" value=\"")
                    .append(escape(param.getValue())).append("\">");
        }
        Object first = ((List<?>) data.get(base)).isEmpty() ? null : ((Map<?, ?>) ((List<?>) data.get(base)).get(0)).get("params");
        if (first instanceof Map) {
            for (Object name : ((Map<?, ?>) first).keySet()) {
                String field = escape(String.valueOf(name));
                html.append("<p><label>").append(field).append(" <input name=\"").append(field)
                        .append(field.contains("password") ? "\" type=\"password\">" : "\">").append("</label></p>");
            }
        }
        html.append("<p><button type=\"submit\">Sign in</button></p></form></body></html>");
        send(exchange, 200, "text/html; charset=utf-8", html.toString());
    }

    /** The query's parameters, then a form body's, which win. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (exchange.getRequestMethod().equals("POST")) {
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
