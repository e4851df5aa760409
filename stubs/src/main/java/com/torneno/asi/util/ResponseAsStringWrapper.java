// Stand-in for the platform's response wrapper that captures the body as text instead of sending it.
package com.torneno.asi.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Captures what is written through the writer or the stream. The content length is not passed on,
 * since the captured text is changed before it is sent.
 */
public class ResponseAsStringWrapper extends HttpServletResponseWrapper {

  private final StringWriter text = new StringWriter();
  private final PrintWriter writer = new PrintWriter(text);
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private final ServletOutputStream stream = new ServletOutputStream() {
    @Override
    public void write(int b) {
      bytes.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
      bytes.write(b, off, len);
    }

    public boolean isReady() {
      return true;
    }
  };

  public ResponseAsStringWrapper(HttpServletResponse response) {
    super(response);
  }

  @Override
  public PrintWriter getWriter() {
    return writer;
  }

  @Override
  public ServletOutputStream getOutputStream() {
    return stream;
  }

  @Override
  public void setContentLength(int length) {
  }

  public void setContentLengthLong(long length) {
  }

  @Override
  public void setHeader(String name, String value) {
    if (!"Content-Length".equalsIgnoreCase(name)) {
      super.setHeader(name, value);
    }
  }

  @Override
  public void flushBuffer() {
    writer.flush();
  }

  @Override
  public void resetBuffer() {
    writer.flush();
    text.getBuffer().setLength(0);
    bytes.reset();
  }

  /**
   * The captured body: the bytes written to the stream, decoded with the response encoding,
   * followed by the text written to the writer.
   */
  public String getNestedContents() {
    writer.flush();
    Charset charset;
    try {
      charset = Charset.forName(getCharacterEncoding() == null ? "ISO-8859-1" : getCharacterEncoding());
    } catch (IllegalArgumentException e) {
      charset = Charset.forName("UTF-8");
    }
    return new String(bytes.toByteArray(), charset) + text.toString();
  }
}
