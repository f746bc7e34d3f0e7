package com.brimevia.services.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.brimevia.services.model.ServicesResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of JsonRequest's replies: a muted request never reads the body, the others read it,
 * as UTF-8 unless the reply names a charset, up to its last closing brace or bracket.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    private static Response<ServicesResponse> parse(boolean muted, String body) {
        return parse(muted, body, ServicesResponse.class);
    }

    private static <T> Response<T> parse(boolean muted, String body, Class<T> type) {
        JsonRequest<T> request = new JsonRequest<>(Request.Method.POST, "http://localhost/",
                type, "{}", r -> { }, e -> { }, muted);
        return request.parseNetworkResponse(new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8),
                false, 0, Collections.emptyList()));
    }

    @Test
    public void aMutedReplyIsASuccessWithoutBody() {
        // the body would not parse: status is a number
        Response<ServicesResponse> response = parse(true, "{\"status\":\"busy\"}");
        assertTrue(response.isSuccess());
        assertNull(response.result);
    }

    @Test
    public void aReplyIsReadUpToItsLastBrace() {
        assertEquals(4, parse(false, "{\"status\":4}\n<!-- served in 2 ms -->").result.getStatus());
    }

    @Test
    public void aTopLevelArrayKeepsItsBracketAndTextWithoutCharsetIsUtf8() {
        assertArrayEquals(new String[]{"news", "sport"}, parse(false, "[\"news\",\"sport\"]\n", String[].class).result);
        assertEquals("a\u00e7\u00e3o", parse(false, "{\"name\":\"a\u00e7\u00e3o\"}", Map.class).result.get("name"));
    }
}
