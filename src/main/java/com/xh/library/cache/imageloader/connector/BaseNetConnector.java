/*
 * Downloads a URL over HttpURLConnection and returns its whole body in memory as a
 * ConnectResponse, along with the status code, the Content-Type header and the time taken in
 * milliseconds. A status outside 200–299 gives a response that holds only the status code. A
 * caught exception or error is logged and gives null instead. Subclasses can change how the
 * connection is opened by overriding openConnection.
 */
package com.xh.library.cache.imageloader.connector;

import com.xh.library.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseNetConnector implements Connector {

    private static final String TAG = "BaseNetConnector";

    @Override
    public ConnectResponse fetch(String url) {
        InputStream inputStream = null;
        try {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = openConnection(new URL(url));
            connection.setDoInput(true);
            connection.connect();
            int statusCode = connection.getResponseCode();
            // The accepted range matches ConnectResponse.isSuccess. For example, a 304 returns
            // ConnectResponse(304), whose data is null, without reading the body.
            if (statusCode < 200 || statusCode > 299) {
                Logger.warn(TAG, "connect error, responseCode : " + statusCode);
                return new ConnectResponse(statusCode);
            }
            // The stream is kept in the outer variable so that the finally block closes it whether
            // reading succeeds or throws.
            inputStream = connection.getInputStream();
            String contentType = connection.getHeaderField("Content-Type");
            byte[] data = readAll(inputStream);
            long costTime = System.currentTimeMillis() - start;
            return new ConnectResponse(statusCode, contentType, costTime, data);
        } catch (IOException e) {
            Logger.debug(TAG, e);
        } catch (Exception e) {
            Logger.error(TAG, e);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, e);
            System.gc();
        } catch (NoClassDefFoundError e) {
            Logger.error(TAG, e);
        }  finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.debug(TAG, e);
                }
            }
        }
        // This line is reached only after a catch block, so callers must handle null as well as a
        // non-success response.
        return null;
    }

    /**
     * Copies the stream in chunks of up to 8196 bytes until read returns -1. The input stream is
     * left open here because fetch closes it.
     */
    private byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8196];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
        outputStream.close();
        return outputStream.toByteArray();
    }

    protected HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

}
