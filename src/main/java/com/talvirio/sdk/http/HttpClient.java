/*
 * Blocking HTTP helper built on HttpURLConnection. send picks GET or POST from a "GET:" or "POST:"
 * prefix on the URL, and request builds the connection through openConnection. The response body
 * is returned as one string. The keep-alive setting in the static block applies JVM-wide. Callers
 * must run it off the main thread.
 */
package com.talvirio.sdk.http;

import com.talvirio.sdk.common.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

	static {
        // Turns off HTTP keep-alive for the whole JVM, so each request opens a new connection.
        System.setProperty("http.keepAlive", "false");
    }

	public static String get(String url, String queryParam, String cookie) throws IOException {
		return request("GET", url, queryParam, cookie);
	}
	public static String request(String method, String url, String queryParam, String cookie) throws IOException {
		HttpURLConnection conn = null;
        BufferedReader reader = null;
        InputStream is = null;
        try{
			// With a non-empty queryParam, GET appends it as a query string and POST sends it as a
			// text/plain body. Any other method returns "" without a request. With no queryParam,
			// the URL is requested as given.
			if (queryParam != null && !"".equals(queryParam)) {
				if ("GET".equals(method)) {
					URL getUrl = new URL(url + "?" + queryParam);
					
					conn = openConnection(getUrl, cookie);
					
					conn.setRequestMethod(method);
					
					conn.setDoInput(true);
				} else if ("POST".equals(method)) {
					URL getUrl = new URL(url);
					conn = openConnection(getUrl, cookie);
					
					conn.setRequestMethod(method);
				
					conn.setRequestProperty("content-type", "text/plain");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					
					// 得到wr输出流,并将输入字符串
					PrintWriter wr = null;
					try {
		                wr = new PrintWriter(conn.getOutputStream());
		                wr.write(queryParam); //write queryParam into stream
		                wr.flush();
					}
		            finally {
		                if (wr != null) {
		                    wr.close();
		                }
		            } 
				} else {
					conn = null;
				}
			} else {
				URL getUrl = new URL(url);
				
				conn = openConnection(getUrl, cookie);
				
				conn.setRequestMethod(method);
				
				conn.setDoInput(true);
				
				conn.connect();
			}
			
			if(conn != null){
				is = conn.getInputStream();
			}
			else{
				return "";
			}
			
			// getURL reflects redirects already followed. If the final URL contains
			// "isauth?ticket" after index 0, that URL is requested again with the same method and
			// the same cookie, and with no body.
			URL rurl = conn.getURL();
			if(rurl.toString().indexOf("isauth?ticket") > 0) { // request the ticket auth url again
				is.close();
				conn = openConnection(rurl, cookie);
				
				conn.setRequestMethod(method);
				
				conn.setDoInput(true);
				
				conn.connect();
				
				is = conn.getInputStream();				
			}
			
            reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            
            
            StringBuffer buffer = new StringBuffer();
            String resultLine = "";
            // readLine strips line breaks, so a body of "a\nb" comes back as "ab".
            while( (resultLine = reader.readLine()) != null){
            	buffer.append(resultLine);
            }
            return buffer.toString();
        }finally{
        	try{
        		is.close();
				reader.close();
        	} catch(Exception s){
        		s.printStackTrace();
        	}
        }
	}

	private static HttpURLConnection openConnection(URL getUrl, String cookie) throws IOException {
		HttpURLConnection conn;
		conn = (HttpURLConnection)getUrl.openConnection();
		// Connect and read each time out after 10 seconds. A read timeout surfaces as
		// SocketTimeoutException, which BaseAsyncTask maps to 1002.
		conn.setConnectTimeout(10*1000);
		conn.setReadTimeout(10*1000);
		
		conn.setUseCaches(false);
		
		conn.setInstanceFollowRedirects(true);
		// A Cookie header is sent only for a non-empty cookie.
		if (cookie != null && cookie.length() > 0) {
        	LogUtils.logError("NoxHttpClient","SET: cookie");
        	conn.setRequestProperty("Cookie", cookie);	        
		}
		return conn;
	}
	
	public static String post(String url, String queryParam, String cookie) throws IOException {
		return request("POST", url, queryParam, cookie);
    }

	public static String send(String url, String queryParam, String cookie) throws IOException {
		if (url.startsWith("GET:"))
			return get(url.substring(4),queryParam,cookie);		
		else if (url.startsWith("POST:"))
			return post(url.substring(5),queryParam,cookie);
		else
			return "";
		
	}
}
