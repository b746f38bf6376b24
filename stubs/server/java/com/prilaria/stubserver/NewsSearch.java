/*
 * Part of the local stand-in for the app's backend (see LocalServer): the news search. It reads the
 * small news data file news.json beside this class, and answers GET /news/getSearch as the app's
 * SearchNewsResponse reads it. The query `q` is the one SearchNewsHelper.createQuery builds, e.g.
 *   pageAttrs_mci_:("Google-News:true" "category:diet" "sub-category:sleep" ) OR contentAttrs_mci_:("diet" "sleep" )
 * every quoted term is an alternative (OR), matched without regard to case: a pageAttrs term
 * "key:value" against the item's pageAttrs, a contentAttrs term against its Category and
 * Sub-Category. A request it can't read gets an `error` body instead of a `result`.
 */
package com.prilaria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class NewsSearch {

    private static final String PAGE_ATTRS = "pageAttrs_mci_";
    private static final String CONTENT_ATTRS = "contentAttrs_mci_";

    private final List<JsonObject> items = new ArrayList<>();

    NewsSearch() {
        try (Reader reader = new InputStreamReader(NewsSearch.class.getResourceAsStream("news.json"), StandardCharsets.UTF_8)) {
            for (JsonElement item : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("items")) {
                items.add(item.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read news.json", e);
        }
    }

    /** The item whose url has this path, or null. */
    JsonObject findByUrlPath(String path) {
        for (JsonObject item : items) {
            if (URI.create(Accounts.string(item, "url")).getPath().equals(path)) {
                return item;
            }
        }
        return null;
    }

    JsonObject search(Map<String, String> params) {
        long started = System.currentTimeMillis();
        List<String[]> terms;
        int start;
        int count;
        try {
            terms = parseQuery(params.get("q"));
            start = Integer.parseInt(params.get("s"));
            count = Integer.parseInt(params.get("n"));
            if (start < 0 || count < 1) {
                throw new IllegalArgumentException("s must be 0 or more and n 1 or more");
            }
        } catch (RuntimeException e) {
            return error(e.getMessage() == null ? e.toString() : e.getMessage());
        }

        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject item : items) {
            if (matches(item, terms)) {
                hits.add(item);
            }
        }
        if ("date".equals(params.get("sort"))) {
            // createdAt is yyyy-MM-dd'T'HH:mm:ss, so its text order is its time order: newest first
            Collections.sort(hits, (a, b) -> Accounts.string(b, "createdAt").compareTo(Accounts.string(a, "createdAt")));
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < hits.size() && i < start + count; i++) {
            page.add(hits.get(i).deepCopy());
        }

        JsonObject merged = new JsonObject();
        merged.addProperty("resultSetId", "news");
        merged.addProperty("resultSetType", params.containsKey("colls") ? params.get("colls") : "news");
        merged.addProperty("hitCount", hits.size());
        merged.add("resultList", page);
        JsonObject result = new JsonObject();
        result.addProperty("totalHits", hits.size());
        result.addProperty("serviceTimeMillis", System.currentTimeMillis() - started);
        result.add("globalMergedResults", merged);
        JsonObject response = new JsonObject();
        response.add("result", result);
        return response;
    }

    private static boolean matches(JsonObject item, List<String[]> terms) {
        String[] attrs = Accounts.string(item, "pageAttrs").split(";");
        for (String[] term : terms) {
            String text = term[1];
            for (String attr : attrs) {
                int colon = attr.indexOf(':');
                String key = colon < 0 ? "" : attr.substring(0, colon).trim();
                String value = attr.substring(colon + 1).trim();
                if (PAGE_ATTRS.equals(term[0])) {
                    int termColon = text.indexOf(':');
                    if (termColon < 0 ? value.equalsIgnoreCase(text)
                            : key.equalsIgnoreCase(text.substring(0, termColon).trim())
                            && value.equalsIgnoreCase(text.substring(termColon + 1).trim())) {
                        return true;
                    }
                } else if ((key.equalsIgnoreCase("Category") || key.equalsIgnoreCase("Sub-Category"))
                        && value.equalsIgnoreCase(text.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Reads field:("term" "term" ...) clauses joined by OR into {field, term} pairs. */
    static List<String[]> parseQuery(String q) {
        if (q == null || q.trim().isEmpty()) {
            throw new IllegalArgumentException("missing query q");
        }
        List<String[]> terms = new ArrayList<>();
        int pos = 0;
        while (true) {
            pos = skipSpaces(q, pos);
            int colon = q.indexOf(':', pos);
            if (colon < 0) {
                throw new IllegalArgumentException("expected field: at " + pos);
            }
            String field = q.substring(pos, colon).trim();
            if (!PAGE_ATTRS.equals(field) && !CONTENT_ATTRS.equals(field)) {
                throw new IllegalArgumentException("unknown field '" + field + "' at " + pos);
            }
            pos = skipSpaces(q, colon + 1);
            if (pos >= q.length() || q.charAt(pos) != '(') {
                throw new IllegalArgumentException("expected '(' at " + pos);
            }
            pos = skipSpaces(q, pos + 1);
            while (pos < q.length() && q.charAt(pos) == '"') {
                int end = q.indexOf('"', pos + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("unterminated term at " + pos);
                }
                terms.add(new String[]{field, q.substring(pos + 1, end)});
                pos = skipSpaces(q, end + 1);
            }
            if (pos >= q.length() || q.charAt(pos) != ')') {
                throw new IllegalArgumentException("expected '\"' or ')' at " + pos);
            }
            pos = skipSpaces(q, pos + 1);
            if (pos == q.length()) {
                return terms;
            }
            if (!q.startsWith("OR", pos)) {
                throw new IllegalArgumentException("expected OR at " + pos);
            }
            pos += 2;
        }
    }

    private static int skipSpaces(String text, int pos) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    private static JsonObject error(String detail) {
        JsonObject description = new JsonObject();
        description.addProperty("message", detail);
        description.addProperty("cause", "bad request parameters");
        description.addProperty("name", "QueryParseError");
        description.addProperty("resultCode", 400);
        JsonObject error = new JsonObject();
        error.addProperty("message", "Search failed");
        error.addProperty("name", "SearchError");
        error.addProperty("code", 400);
        error.add("error", description);
        JsonObject response = new JsonObject();
        response.add("error", error);
        return response;
    }
}
