package com.torneno.ap2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;

/**
 * A ServletOutputStream that will also capture the data that is written to it
 * allowing it to be displayed elsewhere at a later time
 */
public class CapturingServletOutputStream extends ServletOutputStream {

    /**
     * Every byte goes to the response; bytes are copied into _capture only while capturing is on.
     * Capturing starts off.
     */
    private ServletOutputStream _primary;
    private ByteArrayOutputStream _capture;
    private boolean _capturing;
    private String _encoding;

    public CapturingServletOutputStream(ServletResponse response) throws IOException {
        this._primary = response.getOutputStream();
        this._encoding = response.getCharacterEncoding();
        this._capture = new ByteArrayOutputStream();

    }

    public void write(int b) throws IOException {
        _primary.write(b);
        if (_capturing) {
            _capture.write(b);
        }
    }

    public void flush() throws IOException {
        _primary.flush();
        _capture.flush();
    }

    public void close() throws IOException {
        _primary.close();
        _capture.close();
    }

    /**
     * Clears the captured bytes only; output already sent to the response is unaffected.
     */
    public void resetCapture() {
        _capture.reset();
    }

    public boolean isCapturing() {
        return _capturing;
    }

    public void setCapturing(boolean capturing) {
        _capturing = capturing;
    }

    /**
     * Returns the live buffer, so later writes keep showing up in it.
     */
    public ByteArrayOutputStream getCaptured() {
        return _capture;
    }

    /**
     * Decodes with the response's character encoding, which the caching writer encodes with.
     */
    public String getCapturedAsString() {
        return _capture.toString(Charset.forName(_encoding));
    }
}
