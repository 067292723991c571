/*
 * Runs each Volley request through an OkHttp client and turns the reply into the Apache
 * HttpResponse that Volley expects. performRequest hands off to performOkHttpRequest, which builds
 * an okhttp3.Request in buildOkHttpRequest, executes it synchronously, then copies the status,
 * headers and body stream. The stack is also the client's cookie jar: OkHttp calls loadForRequest
 * before a call and saveFromResponse after it, and both convert cookies through cookieManager.
 * That manager is installed as the process-wide CookieHandler, so HttpURLConnection code in the
 * same process reads and writes the same cookies.
 */
package com.xh.library.net.okhttp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.xh.library.net.WebViewCookieManager;
import com.xh.library.util.Logger;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack extends HurlStack implements CookieJar {

	private OkHttpClient okHttpClient = null;

	private CookieManager cookieManager = null;

	public OkHttpStack() {
		// Passing null for both arguments gives the inherited HurlStack path no URL rewriter and
		// no SSL socket factory.
		super(null, null);

		// The client only uses the cookie jar during a call, so cookieManager being assigned after
		// this line is harmless.
		okHttpClient = buildClient(null);

		cookieManager = new WebViewCookieManager(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
	}

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

		// The HttpURLConnection path of HurlStack runs only when no client is set.
		if (okHttpClient != null) {
			return performOkHttpRequest(request, additionalHeaders);
		}

		return super.performRequest(request, additionalHeaders);
	}

	/**
	 * 使用OkHttp来实现请求
	 * 
	 * @param request
	 *            对象
	 * @param additionalHeaders
	 *            附加的头信息
	 * @return HttpResponse
	 */
	private HttpResponse performOkHttpRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException {
		int timeout = request.getTimeoutMs();
		OkHttpClient.Builder clientBuilder = null;

		// Only the connect timeout is compared. For example, a Volley timeout of 2500 ms against
		// the base 30000 ms gives a one-off client with 2500 ms connect and read timeouts, while
		// the write timeout stays at 20 s.
		if (timeout != okHttpClient.connectTimeoutMillis()) {
			clientBuilder = okHttpClient.newBuilder();
			clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
			clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		}

		okhttp3.Request okhttpRequest = buildOkHttpRequest(request,
				additionalHeaders);
		Response okhttpResponse = (clientBuilder == null ? okHttpClient
				: clientBuilder.build()).newCall(okhttpRequest).execute();

		Protocol protocol = okhttpResponse.protocol();
		// OkHttp's protocol name, such as "h2", becomes the protocol string, and the version is
		// always reported as 1.1.
		StatusLine statusLine = new BasicStatusLine(new ProtocolVersion(
				protocol.toString(), 1, 1), okhttpResponse.code(),
				okhttpResponse.message());
		HttpResponse response = new BasicHttpResponse(statusLine);
		// The body stream is passed on unread, so whoever consumes the HttpResponse must read and
		// close it.
		response.setEntity(toHttpEntity(okhttpResponse));
		for (String name : okhttpResponse.headers().names()) {
			// Only the first value of each header name is copied; repeated Set-Cookie headers
			// collapse to one, although the cookie jar has already stored all of them.
			response.addHeader(new BasicHeader(name, okhttpResponse.headers(name).get(0)));
		}
		return response;
	}

	private static HttpEntity toHttpEntity(Response response) {
		ResponseBody responseBody = response.body();
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(responseBody.byteStream());
		// OkHttp reports -1 when the length is unknown, for example with chunked bodies.
		entity.setContentLength(responseBody.contentLength());

		MediaType contentType = responseBody.contentType();
		if (contentType == null) {
			entity.setContentEncoding("");
			entity.setContentType("");
		} else {
			Charset charset = contentType.charset();
			// The encoding is set only when Content-Type carries a charset parameter; "text/html;
			// charset=utf-8" yields "UTF-8".
			entity.setContentEncoding(charset == null ? "" : charset.toString());
			entity.setContentType(contentType.toString());

		}
		return entity;
	}

	/**
	 * 保存CookieJar
	 * 
	 * @param url
	 *            URL
	 * @param cookies
	 *            List<Cookie>
	 */
	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		if (url == null || cookies == null || cookies.isEmpty()) {
			return;
		}

		try {
			URI uri = new URI(url.toString());
			List<String> cookieList = new ArrayList<String>();

			for (Cookie cookie : cookies) {
				if (cookie == null) {
					continue;
				}

				// Cookie.toString gives Set-Cookie syntax with domain, path and expiry, so the
				// manager can store each cookie with its attributes.
				cookieList.add(cookie.toString());
			}

			Map<String, List<String>> headers = Collections.singletonMap(
					"Set-Cookie", cookieList);
			cookieManager.put(uri, headers);
		} catch (URISyntaxException e) {
			if (Logger.enabled) {
				Logger.error(this, e);
			}
		} catch (IOException e) {
			if (Logger.enabled) {
				Logger.error(this, e);
			}
		}
	}

	/**
	 * 载入CookieJar
	 * 
	 * @param url
	 *            URL
	 * @return List<Cookie>
	 */
	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		if (url == null) {
			return new ArrayList<Cookie>();
		}

		try {
			URI uri = new URI(url.toString());
			// Only the "Cookie" entry of the map returned by the manager is used.
			List<String> cookieStrings = cookieManager.get(uri,
					Collections.singletonMap(
			"Cookie", Collections.singletonList(""))).get(
					"Cookie");
			List<Cookie> cookies = null;

			if (cookieStrings != null && !cookieStrings.isEmpty()) {
				String cookieString = cookieStrings.get(0);
				if (TextUtils.isEmpty(cookieString)) {
					return new ArrayList<Cookie>();
				}

				cookies = new ArrayList<Cookie>();
				// Only the first string is read, and it is split on spaces. "a=1; b=2" yields
				// "a=1;" and "b=2", and both parse against url; pieces that Cookie.parse rejects
				// are dropped.
				String[] cookieArray = cookieString.split(" ");
				for (int i = 0; i < cookieArray.length; i++) {
					Cookie cookie = Cookie.parse(url, cookieArray[i]);

					if (cookie != null) {
						cookies.add(cookie);
					}
				}
			}

			if (cookies == null) {
				return new ArrayList<Cookie>();
			}

			return cookies;
		} catch (URISyntaxException e) {
			if (Logger.enabled) {
				Logger.error(this, e);
			}
		} catch (IOException e) {
			if (Logger.enabled) {
				Logger.error(this, e);
			}
		}

		// A bad URI or a manager failure yields no cookies, and the request still goes out.
		return new ArrayList<Cookie>();
	}

	public OkHttpClient getOkHttpClient() {
		// When no client is held, a new one is built on every call and is not stored.
		return okHttpClient == null ? buildClient(null) : okHttpClient;
	}

	public CookieManager getCookieManager() {
		return cookieManager;
	}

	/**
	 * 构建HTTP客户端
	 * 
	 * @param clientBuilder
	 *            客户端Builder
	 * @return OkHttpClient
	 */
	private OkHttpClient buildClient(OkHttpClient.Builder clientBuilder) {
		if (clientBuilder == null) {
			clientBuilder = new OkHttpClient.Builder();
		}

		clientBuilder.cookieJar(this);

		// Redirects are not followed, so 3xx responses reach Volley unchanged.
		clientBuilder.followRedirects(false);
		clientBuilder.followSslRedirects(false);

		clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		clientBuilder.readTimeout(30, TimeUnit.SECONDS);
		clientBuilder.writeTimeout(20, TimeUnit.SECONDS);

		if (VolleyLog.DEBUG) {
			// In Volley debug mode, hostname verification goes through a LoggingHostnameVerifier
			// built with this stack.
			clientBuilder.hostnameVerifier(new LoggingHostnameVerifier(this));
		}

		return clientBuilder.build();
	}

	/**
	 * When this is null, request URLs are used unchanged. It is protected, so subclasses can set
	 * it.
	 */
	protected com.xh.library.net.okhttp.UrlRewriter urlRewriter = null;

	/**
	 * 根据初始化Request中的参数，构建执行HTTP的okhttp3.Request对象
	 * 
	 * @param request
	 *            Request
	 * @param additionalHeaders
	 *            Map<String, String>
	 * @return Request
	 */
	private okhttp3.Request buildOkHttpRequest(Request<?> request,
			Map<String, String> additionalHeaders) {
		URL url;
		try {
			url = new URL(request.getUrl());
			URL newUrl = urlRewriter != null ? urlRewriter.rewriteUrl(url)
					: url;
			okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(newUrl);
			HashMap<String, String> headers = new HashMap<String, String>();
			// The additional headers are applied second, so they win over request headers with the
			// same name; builder.header then keeps one value per name.
			headers.putAll(request.getHeaders());
			headers.putAll(additionalHeaders);

			// add headers
			for (String name : headers.keySet()) {
				builder.header(name, headers.get(name));
			}

			String method;
			switch (request.getMethod()) {
				case Request.Method.DEPRECATED_GET_OR_POST:
					// The deprecated mode sends POST only when the request has a legacy POST body.
					method = request.getPostBody() != null ? "POST" : "GET";
					break;
				case Request.Method.POST:
					method = "POST";
					break;
				case Request.Method.PUT:
					method = "PUT";
					break;
				case Request.Method.DELETE:
					method = "DELETE";
					break;
				case Request.Method.HEAD:
					method = "HEAD";
					break;
				case Request.Method.OPTIONS:
					method = "OPTIONS";
					break;
				case Request.Method.TRACE:
					method = "TRACE";
					break;
				case Request.Method.PATCH:
					method = "PATCH";
					break;
				default:
					method = "GET";
					break;
			}
			// Every method other than GET and HEAD asks the request for a body.
			boolean postOrPut = !"GET".equals(method) && !"HEAD".equals(method);
			byte[] body = postOrPut ? request.getBody() : null;
			if (body == null && ("POST".equals(method) || "PUT".equals(method)
					|| "PATCH".equals(method))) {
				// OkHttp rejects POST, PUT and PATCH without a body, so a missing body becomes an
				// empty one; DELETE and the other methods may go out with none.
				body = new byte[0];
			}
			RequestBody requestBody = body != null
					? RequestBody.create(
					MediaType.parse(request.getBodyContentType()), body)
					: null;
			builder.method(method, requestBody);
			return builder.build();
		} catch (Throwable e) {
			// Checked exceptions from URL parsing, getHeaders or getBody, such as
			// AuthFailureError, escape unwrapped even though this method does not declare them.
			throw rethrow(e);
		}
	}

	// 不经包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as it is; the
		// RuntimeException return type only lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}
}
