// Stand-in for the platform's JAXB helpers.
package com.torneno.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class JAXBUtils {

  private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();

  private JAXBUtils() {
  }

  /**
   * Reads an object of the class from XML, parsed by the JDK's own parser (an older parser on the
   * class path may not support what JAXB asks of it).
   *
   * @throws IOException when the XML cannot be read or bound
   */
  public static <T> T unmarshal(InputStream in, Class<T> type) throws IOException {
    try {
      SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
      factory.setNamespaceAware(true);
      SAXSource source = new SAXSource(factory.newSAXParser().getXMLReader(), new InputSource(in));
      Object result = getContext(type).createUnmarshaller().unmarshal(source);
      if (result instanceof JAXBElement) {
        result = ((JAXBElement<?>) result).getValue();
      }
      return type.cast(result);
    } catch (JAXBException | ParserConfigurationException | SAXException e) {
      throw new IOException("Could not read " + type.getName() + " from XML", e);
    }
  }

  public static Marshaller createMarshaller(Class<?> type) throws JAXBException {
    return getContext(type).createMarshaller();
  }

  private static JAXBContext getContext(Class<?> type) throws JAXBException {
    JAXBContext context = CONTEXTS.get(type);
    if (context == null) {
      context = JAXBContext.newInstance(type);
      CONTEXTS.put(type, context);
    }
    return context;
  }
}
