/*
 * Runs one HTTP GET, POST or DELETE described by an HttpSession on a new background thread and
 * hands the outcome back on the Android main thread. request stores the session. The worker thread
 * then builds the parameter string, opens and configures the connection, and writes any POST body.
 * It reads the status, then either the body or the error body, and stores the status, headers and
 * decoded data back into that same session. Success, cancellation and each caught failure are
 * wrapped in an HttpResult and sent through onResult to the listener.
 */
package com.cyrorel.net.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.OsUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnect {

	private final static String TAG = "@CyroRel.Http";

	private HttpSession httpSession;

	protected OnHttpResultListener onHttpResultListener;

	/**
	 * Null until a setter is called; the worker then falls back to 15000 ms for that timeout.
	 */
	private Integer connectTimeoutMillis;
	private Integer readTimeoutMillis;

	/**
	 * Written by the caller's thread and read by the worker thread, hence volatile; nothing in
	 * this class clears it once set, so it also applies to later requests made through this
	 * instance.
	 */
	private volatile boolean isCancel;

	public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
		this.onHttpResultListener = onHttpResultListener;
	}

	public void setConnectTimeout(int connectTimeoutMillis) {
		this.connectTimeoutMillis = connectTimeoutMillis;
	}

	public void setReadTimeout(int readTimeoutMillis) {
		this.readTimeoutMillis = readTimeoutMillis;
	}

	/**
	 * 取消网络请求
	 */
	public void cancel() {
		this.isCancel = true;
	}

	/**
	 * 是否已取消网络请求
	 * @return
	 */
	public boolean isCancelled() {
		return isCancel;
	}

	/**
	 * 请求
	 *
	 * @param httpSession
	 */
	public void request(HttpSession httpSession) {
		// A null session starts no thread and delivers no result.
		if (httpSession == null) {
			return;
		}

		this.httpSession = httpSession;
		// Returns at once; the result arrives later on the main thread via the listener.
		requestThread();
	}

	private void requestThread() {
		new Thread() {
			public void run() {
				try {
					String requestUrl = httpSession.getAddress();
					SSLSocketFactory mySSLSocketFactory = httpSession.getMySSLSocketFactory();

					// Holds the request parameters: the JSON text as is, or form pairs joined as
					// name=value with &, where only values are URL-encoded in UTF-8; e.g. pairs
					// (a,1) and (b,"x y") give a=1&b=x+y.
					StringBuilder sb = new StringBuilder();
					if (httpSession.getContentType() == HttpSession.ContentType.JSON) {
						if (httpSession.getJsonRequestParams() != null
							&& httpSession.getJsonRequestParams().length() > 0) {
							sb.append(httpSession.getJsonRequestParams());
						}
					} else {
						if (httpSession.getRequestParams() != null) {
							for (HttpPair httpPair : httpSession.getRequestParams()) {
								if (sb.length() > 0) {
									sb.append("&");
								}

								sb.append(httpPair.getName());
								sb.append("=");
								sb.append(URLEncoder.encode(httpPair.getValue(), "utf-8"));
							}
						}
					}

					HttpURLConnection conn = null;

					httpSession.defaultHttpMethod();

					if (httpSession.getHttpMethod() == HttpSession.HttpMethod.GET) {
						// For GET, whatever sb holds becomes the query string, so the example
						// above yields address?a=1&b=x+y; with no parameters the address is used
						// unchanged.
						if (!TextUtils.isEmpty(sb)) {
							requestUrl += "?" + sb.toString();
						}

						LogUtil.i(TAG, "request:" + requestUrl);

						URL url = new URL(requestUrl);
						// With a custom socket factory the connection is cast to
						// HttpsURLConnection, so the address must be https or the cast throws and
						// the request ends as ERROR.
						if (mySSLSocketFactory != null) {
							conn = (HttpsURLConnection) url.openConnection();
							((HttpsURLConnection) conn).setSSLSocketFactory(httpSession
								.getMySSLSocketFactory());
						} else {
							if (requestUrl.startsWith("https")) {
								conn = (HttpsURLConnection) url.openConnection();
							} else {
								conn = (HttpURLConnection) url.openConnection();
							}
						}
						conn.setRequestMethod("GET");

						conn.setDoOutput(false);
						conn.setDoInput(true);
					} else if(httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
						LogUtil.i(TAG, "request:" + requestUrl);
						if (httpSession.getContentType() == HttpSession.ContentType.JSON) {
							LogUtil.d(TAG, "requestParams:" + httpSession.getJsonRequestParams());
							OsUtil.saveLog("requestParams:" + httpSession.getJsonRequestParams());
						} else if (httpSession.getRequestParams() != null) {
							for (HttpPair httpPair : httpSession.getRequestParams()) {
								LogUtil.d(TAG, "requestParams:" + httpPair.getName() + "=" + httpPair.getValue());
								// The log file keeps the names only: values may be passwords or tokens.
								OsUtil.saveLog("requestParams:" + httpPair.getName());
							}
						}

						URL url = new URL(requestUrl);
						if (mySSLSocketFactory != null) {
							conn = (HttpsURLConnection) url.openConnection();
							((HttpsURLConnection) conn).setSSLSocketFactory(httpSession
								.getMySSLSocketFactory());
						} else {
							if (requestUrl.startsWith("https")) {
								conn = (HttpsURLConnection) url.openConnection();
							} else {
								conn = (HttpURLConnection) url.openConnection();
							}
						}
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setDoInput(true);
					} else if(httpSession.getHttpMethod() == HttpSession.HttpMethod.DELETE) {
						LogUtil.i(TAG, "request:" + requestUrl);

						// DELETE sends no body and ignores the parameters built above.
						URL url = new URL(requestUrl);
						if (mySSLSocketFactory != null) {
							conn = (HttpsURLConnection) url.openConnection();
							((HttpsURLConnection) conn).setSSLSocketFactory(httpSession
								.getMySSLSocketFactory());
						} else {
							if (requestUrl.startsWith("https")) {
								conn = (HttpsURLConnection) url.openConnection();
							} else {
								conn = (HttpURLConnection) url.openConnection();
							}
						}
						conn.setRequestMethod("DELETE");
					}

					OsUtil.saveLog("request:" + requestUrl);

					conn.setConnectTimeout(connectTimeoutMillis != null ? connectTimeoutMillis
						: 15000);
					conn.setReadTimeout(readTimeoutMillis != null ? readTimeoutMillis : 15000);

					// Session headers are applied first; the Connection header set next replaces
					// any same-named one from the session.
					if (httpSession.getRequestHeaders() != null) {
						for (HttpPair httpPair : httpSession.getRequestHeaders()) {
							conn.setRequestProperty(httpPair.getName(), httpPair.getValue());
						}
					}

					conn.setRequestProperty("Connection", "keep-alive");

					if (httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
						// Content-Length must be set before getOutputStream, because request
						// properties can no longer be changed once the connection is opened for
						// writing.
						conn.setRequestProperty("Content-Length", String.valueOf(sb.toString()
							.getBytes().length));
						OutputStream out = conn.getOutputStream();
						try {
							if (httpSession.getContentType() == HttpSession.ContentType.JSON) {
								out.write(sb.toString().getBytes("UTF-8"));
							} else {
								out.write(sb.toString().getBytes());
							}
							out.flush();
						} catch (Exception e) {
							OsUtil.saveCrashInfo2File(e);
							LogUtil.e(TAG, "", e);
							// Rethrown after logging so the outer handlers turn it into an error
							// result; finally still closes the stream.
							throw e;
						} finally {
							out.close();
						}
					}

					// Cancelling never aborts the connection. The flag is only checked here, after
					// the headers and after the body, so any blocking I/O already under way still
					// finishes before CANCEL is delivered; the connection is then released.
					if (isCancelled()) {
						conn.disconnect();
						LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
						onResult(new HttpResult(httpSession).setHttpError(HttpResult
							.HttpError.CANCEL));
						return;
					}

					// getResponseCode performs the exchange if it hasn't happened yet and blocks
					// until the status line is read.
					int responseCode = conn.getResponseCode();
					LogUtil.i(TAG, "responseCode:" + responseCode);
					OsUtil.saveLog("responseCode:" + responseCode);

					httpSession.setResponseCode(responseCode);

					// Only 200 and 201 count as success; any other code, including other 2xx codes
					// such as 204, takes the error branch.
					if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
						Map<String, List<String>> headers = conn.getHeaderFields();
						for (String key : headers.keySet()) {
							String value = headers.get(key).toString();
							// Each header's value list prints as [v1, v2]; dropping the first and
							// last characters stores "v1, v2", e.g. [text/html] becomes text/html.
							value = value.substring(1, value.length() - 1);
							httpSession.addResponseHeaders(key, value);
						}

						// Second cancel check, after the headers are copied into the session but
						// before the body is read.
						if (isCancelled()) {
							conn.disconnect();
							LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
							onResult(new HttpResult(httpSession).setHttpError(HttpResult
								.HttpError.CANCEL));
							return;
						}

						InputStream inputStream = conn.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						try {
							byte[] buffer = new byte[1024];
							int length = 0;
							while ((length = inputStream.read(buffer)) != -1) {
								baos.write(buffer, 0, length);
							}

							byte[] rawData =  baos.toByteArray();

							// With no handler the session gets a string handler, which then stays
							// on the session.
							if (httpSession.getResponseHandler() == null) {
								httpSession.setResponseHandler(new HttpResponseHandlerString());
							}
							Object responseData = httpSession.getResponseHandler().handleResponse
								(rawData);
							httpSession.setResponseData(responseData);
							if (responseData instanceof String) {
								LogUtil.i(TAG, "response:" + responseData);
								OsUtil.saveLog("response:" + responseData);
							}
						} catch (Exception e) {
							LogUtil.e(TAG, "", e);
							OsUtil.saveCrashInfo2File(e);
							// Rethrown so the outer catches report it instead of a success.
							throw e;
						} finally {
							inputStream.close();
							baos.close();
						}

						// The stream is already closed here, so this last check only swaps the
						// success result for CANCEL.
						if (isCancelled()) {
							LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
							onResult(new HttpResult(httpSession).setHttpError(HttpResult
								.HttpError.CANCEL));
							return;
						}

						onResult(new HttpResult(httpSession));
					} else {
						// getErrorStream can be null when the server sent no error body; the
						// result is then RESPONSE_ERROR without response data being set here.
						if (conn.getErrorStream() != null) {
							httpSession.setErrorInputStream(conn.getErrorStream());
							InputStream inputStream = conn.getErrorStream();
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							try {
								byte[] buffer = new byte[1024];
								int length = 0;
								while ((length = inputStream.read(buffer)) != -1) {
									baos.write(buffer, 0, length);
								}

								byte[] rawData =  baos.toByteArray();

								if (httpSession.getResponseHandler() == null) {
									httpSession.setResponseHandler(new HttpResponseHandlerString());
								}
								Object responseData = httpSession.getResponseHandler().handleResponse
									(rawData);
								httpSession.setResponseData(responseData);
								if (responseData instanceof String) {
									LogUtil.i(TAG, "response:" + responseData);
									OsUtil.saveLog("response:" + responseData);
								}
							} catch (Exception e) {
								// Failures reading the error body are logged but not rethrown, so
								// the caller still gets RESPONSE_ERROR with the status code.
								LogUtil.e(TAG, "", e);
								OsUtil.saveCrashInfo2File(e);
							} finally {
								inputStream.close();
								baos.close();
							}
						}
						// The status code goes both into httpStatusCode and in as the single
						// element of extra.
						onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.RESPONSE_ERROR)
							.setHttpStatusCode(responseCode).setExtra(responseCode));
					}
				} catch (UnknownHostException e) {
					OsUtil.saveCrashInfo2File(e);
					LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
					onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError
							.CONNECT_FAILED).setHttpErrorException(e));
					return;
				} catch (SocketException e) {
					OsUtil.saveCrashInfo2File(e);
					LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
					onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError
							.CONNECT_FAILED).setHttpErrorException(e));
					return;
				} catch (SocketTimeoutException e) {
					OsUtil.saveCrashInfo2File(e);
					LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_TIME_OUT.toString());
					onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError
							.CONNECT_TIME_OUT).setHttpErrorException(e));
					return;
				} catch (Exception e) {
					OsUtil.saveCrashInfo2File(e);
					LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.ERROR.toString());
					LogUtil.w(TAG, e);
					onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError
							.ERROR).setHttpErrorException(e));
					return;
				} catch (OutOfMemoryError e) {
					OsUtil.saveCrashInfo2File(e);
					LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.OUT_OF_MEMORY.toString());
					onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError
							.OUT_OF_MEMORY));
					return;
				}
			}
		}.start();
	}

	/**
	 * Posts to the main looper so the listener runs on the UI thread; with no listener set the
	 * result is dropped.
	 */
	private void onResult(final HttpResult httpResult) {
		if (onHttpResultListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onHttpResultListener.onHttpResult(httpResult);
				}
			});
		}
	}

}
