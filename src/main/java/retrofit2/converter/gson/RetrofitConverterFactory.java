/*
 * Turns Retrofit request and reply bodies into the platform's types, with one shared Gson doing
 * all JSON work. For replies, the factory chooses by declared type: a raw InputStream gets a
 * converter that neither reads nor closes the body, and any other type gets one that buffers the
 * whole body as text first. The buffered path always checks for the gateway error before it looks
 * at the type, so even String callers get the error. For requests, the converter chooses by the
 * runtime class of each value, not by the declared type.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.it.w3m.core.http.exception.HttpException;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The platform's converter: String bodies and String replies go as they are, an org.json
 * JSONObject body as its JSON text, an InputStream reply is handed on unread (downloads), and
 * every other type through Gson. A reply {"errorInfo":"(code)message"} is the gateway's server
 * error and fails the call with that code; a reply Gson cannot read fails it with 10303.
 */
public final class RetrofitConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    /**
     * Anchored at the start after optional whitespace, so errorInfo must be the first key. Group 1
     * is the digits inside the parentheses and group 2 is the lazy rest up to the next quote.
     * DOTALL lets the message run over lines. Example: { "errorInfo" : "(5001)busy", "x":1} gives
     * code 5001 and message "busy".
     */
    private static final Pattern SERVER_ERROR = Pattern.compile("^\\s*\\{\\s*\"errorInfo\"\\s*:\\s*\"\\((\\d+)\\)(.*?)\"", Pattern.DOTALL);

    private final Gson gson;

    /**
     * Private, so instances come only from create with a caller-supplied Gson.
     */
    private RetrofitConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static RetrofitConverterFactory create(Gson gson) {
        return new RetrofitConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity check on the declared type, so only a raw InputStream return type
        // skips buffering. Nothing here closes that body, so whoever reads the stream owns it.
        if (type == InputStream.class) {
            return new Converter<ResponseBody, InputStream>() {
                @Override
                public InputStream convert(ResponseBody value) {
                    return value.byteStream();
                }
            };
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String text;
                try {
                    // The whole body is read into memory. The finally closes it even when reading
                    // fails, so the connection is released before any parsing or error mapping.
                    text = value.string();
                } finally {
                    value.close();
                }
                Matcher serverError = SERVER_ERROR.matcher(text);
                // find() cannot match mid-body because the pattern starts with ^. An error reply
                // therefore fails the call only when errorInfo opens the JSON.
                if (serverError.find()) {
                    int code = Integer.parseInt(serverError.group(1));
                    // The gateway code and message travel as the IOException's cause, so callers
                    // have to unwrap getCause() to see the HttpException.
                    throw new IOException("server error " + code, new HttpException(code, serverError.group(2)));
                }
                if (type == String.class) {
                    return text;
                }
                try {
                    // The declared Type is passed through, so generic targets such as lists keep
                    // their element type.
                    return gson.fromJson(text, type);
                } catch (JsonParseException e) {
                    // Only Gson's parse exceptions are mapped. Any other runtime exception from
                    // Gson propagates unchanged.
                    throw new IOException("unparsable reply", new HttpException(10303, "parse server data error: " + e.getMessage(), e));
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // A String is sent as plain text exactly as given, not as a quoted JSON string.
                if (value instanceof String) {
                    return RequestBody.create(TEXT, (String) value);
                }
                if (value instanceof JSONObject) {
                    return RequestBody.create(JSON, value.toString());
                }
                // Other values are serialised with the declared parameter type rather than their
                // runtime class.
                return RequestBody.create(JSON, gson.toJson(value, type));
            }
        };
    }
}
