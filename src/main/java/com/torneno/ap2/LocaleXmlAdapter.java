/*
 * Converts between locale codes in XML and Locale objects: unmarshalling parses the code through
 * LocaleUtils, and marshalling writes Locale.toString().
 */
package com.torneno.ap2;

import com.torneno.i18n.LocaleUtils;

import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class LocaleXmlAdapter extends XmlAdapter<String, Locale>
{
  @Override
  public Locale unmarshal(String val) throws Exception
  {
    return LocaleUtils.getLocale(val);
  }

  @Override
  public String marshal(Locale val) throws Exception
  {
    return val.toString();
  }
}
