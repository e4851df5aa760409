/*
 * Sanitises an HTML fragment in two regex passes: every tag whose name is not in okTags has its
 * angle brackets escaped as &lt; and &gt;. Then, in the tags left, each attribute named on... or
 * whose value contains an unsafe pattern is stripped, keeping the text before it.
 */
package com.torneno.ap2.htmleditor;

import org.apache.oro.text.perl.Perl5Util;

public class HtmlProtector {
  private final static Perl5Util engine = new Perl5Util();
  private final static String okTags = "(FONT|P|BR|EM|STRONG|B|I|U|STRIKE|SUB|SUP|OL|LI|UL|HR|A|IMG|H1|TD|TR|TABLE|TBODY)";
  private final static String protector = "s~<(?!/?" + okTags + "[\\s>])(.*?)>~&lt;$2&gt;~ig";
  private final static String unsafe = "(?:&#|&colon;|&tab;|&newline;|s\\s*c\\s*r\\s*i\\s*p\\s*t\\s*:|expression\\s*\\()";
  private final static String attrProtector = "s~(<(?:=\\s*\"[^\"]*\"|=\\s*'[^']*'|=(?!\\s*[\"'])|[^>=])*?(?:[\\s/]|=\\s*\"[^\"]*\"|=\\s*'[^']*'))"
    + "(?:on\\w+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]*)"
    + "|[^\\s/>=\"']+\\s*=\\s*(?:\"[^\"]*" + unsafe + "[^\"]*\"|'[^']*" + unsafe + "[^']*'|[^\\s>]*" + unsafe + "[^\\s>]*))~$1~ig";
  
  public static void main(String[] args) {
    String test[] =
    {
      "String with no tags.",
      "<P>String with uppercase paragraph tags.</P>",
      "<p>String with lowercase paragraph tags.</p>",
      "<script>String with script tags.</script>",
      "<applet>String with applet tags.</applet>",
      "<p>This is a <em>typical</em> mini web page with <B>several</B> tags. But bold tags are <strong>not</STRONG> allowed.</p>"
    };
    
    for (int i = 0; i < test.length; i++) {
    }
  }

  public static String protect(String toFix) {
    String result = engine.substitute(protector, toFix);
    String previous;
    // Repeats the attribute pass until the text stops changing. Each match must start at a tag's
    // '<', so one pass removes at most one attribute per tag.
    do {
      previous = result;
      result = engine.substitute(attrProtector, previous);
    } while (!result.equals(previous));
    return result;
  }

}
