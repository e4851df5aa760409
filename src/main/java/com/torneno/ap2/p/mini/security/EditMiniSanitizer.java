package com.torneno.ap2.p.mini.security;

import com.torneno.security.util.StringSecurityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Parses expresion to determine which data the user would have seen in the WYSIWYG editor and then sanitizes the HTML
 * that is user provided. The latest valid expression is then created based off the cleansed string.
 */
public class EditMiniSanitizer {
    private static final char DOUBLE_QUOTE = '"';

    /**
     * Placeholder put into the HTML for each expression argument, for example
     * 42__EDIT_MINI_APPIAN_EXP__42. It must pass cleanHtml unchanged and must not occur in user
     * text; otherwise text and expressions are paired wrongly on rebuild.
     */
    private final String expressionMarker = System.currentTimeMillis() + "__EDIT_MINI_APPIAN_EXP__" + System.currentTimeMillis();
    /**
     * Holds expression arguments in order of appearance. The rebuild takes them in the same order,
     * one per marker.
     */
    private final List<String> expressionsList= new ArrayList<String>();
    private final String exp;
    private String beginning;
    private String end;

    /**
     * Parsing fills beginning, end and expressionsList, which the rebuild reads after cleaning.
     * Blank input skips all of this and yields "".
     */
    private EditMiniSanitizer(final String expression) {
        if(StringUtils.isBlank(expression)) {
         exp = "";
            return;
        }
        String htmlMarkup = getHtmlAreaStringFromExpression(expression);
        htmlMarkup = StringSecurityUtils.cleanHtml(htmlMarkup, "safeHtml");
        exp = getExpressionFromHtmlAreaString(htmlMarkup);

    }


    /**
     * Parses the expression whose possible HTML has to be expurgated,
     * parses it and also gets the markup that would be seen in the HTML Editor,
     * sanitizes that markup and returns a valid expression.
     *
     * @param expression
     * @return the valid expression based on the latest valid HTML markup.
     */
    public static String cleanHtml(final String expression) {
        /**
         * constructor does all the magic
         */
        return new EditMiniSanitizer(expression).exp;
    }

    private class Token {
        private final String token;
        private final String remainingExpressionAfterToken;

        Token(final String token, final String remainingExpressionAfterToken) {
            this.token = token;
            this.remainingExpressionAfterToken = remainingExpressionAfterToken;
        }

    }
    /**
     * @param expression
     * @return html area string representation of the expression.
     */
    private String getHtmlAreaStringFromExpression(String expression) {

        // The input must contain '(' and a later ')', or substring throws. For example,
        // =concatenate("Hi ", name) gives beginning =concatenate, end ")", and inner arguments "Hi
        // ", name.
        final int parenthesisIndex = expression.indexOf('(');
        final int parenthesisIndexEnd = expression.lastIndexOf(')');

        beginning = expression.substring(0, parenthesisIndex);
        end = expression.substring(parenthesisIndexEnd);

        expression = expression.substring(parenthesisIndex + 1, parenthesisIndexEnd);

        final StringBuilder strBuilder = new StringBuilder();
        do {
            expression = expression.trim();
            final char c = expression.charAt(0);
            Token result;

            // A string literal becomes plain HTML text, with its quotes removed and doubled quotes
            // collapsed. Any other argument becomes a marker. A & outside brackets ends an argument
            // as a comma does, so a string joined with & is cleaned as text too.
            if (c == DOUBLE_QUOTE) {
                result = getStringToken(expression, false, c);
                strBuilder.append(result.token.substring(1,result.token.length()-1));

            } else {
                result = getExpressionToken(expression);
                strBuilder.append(getExpressionMarker(result.token));
            }
            expression = result.remainingExpressionAfterToken.trim();
            // Drops the comma or & before the next argument.
            if (!expression.isEmpty()) {
                expression = expression.substring(1);
            }
        } while (!expression.isEmpty());

        return strBuilder.toString();
    }
    private String getExpressionMarker(final String expressionToken) {
        expressionsList.add(expressionToken);
        return expressionMarker;
    }
    /**
     * Assumes correct syntax of the quoted string.
     * Expression has to start with a quote.
     * @param expression
     * @param leaveQuotesEscaped
     * @param QUOTE_CHAR
     * @return
     */
    private Token getStringToken(String expression,final Boolean leaveQuotesEscaped, final char QUOTE_CHAR) {

       // Two quote characters in a row are an escaped quote. For example, "a""b", x gives "a"b"
       // when not kept escaped, or "a""b" when kept, and the remainder is , x.
       String token = "" + expression.charAt(0);
       expression = expression.trim();
       expression = expression.substring(1); //removes first quote
        for (int nextQuoteIndex = expression.indexOf(QUOTE_CHAR); nextQuoteIndex != -1; nextQuoteIndex = expression.indexOf(QUOTE_CHAR)) {
            token += expression.substring(0, nextQuoteIndex);
            if (expression.length() == (nextQuoteIndex + 1) || QUOTE_CHAR != expression.charAt(nextQuoteIndex + 1)) {
                token += expression.charAt(nextQuoteIndex);
                expression = expression.substring(nextQuoteIndex + 1);
                break;
            } else {
                token += QUOTE_CHAR;
                if(leaveQuotesEscaped) {
                    token += QUOTE_CHAR;
                }
                expression = expression.substring(nextQuoteIndex + 2);

            }
        }
        return new Token(token, expression);
    }

    /**
     * Returns the next expression token, letting strings through.
     * Expects first char to start the expression
     * @param expression
     * @return
     */
    private Token getExpressionToken(String expression) {
        // Collects one argument up to a comma or & outside any (), {} or []. Single- or
        // double-quoted strings are copied whole, so commas and brackets inside them do not count.
        String token = "";
        int parenStack = 0;
        int curlyBraceStack = 0;
        int squareBracketStack = 0;

        while (!expression.isEmpty()) {
            final char c = expression.charAt(0);
            if (c == DOUBLE_QUOTE || c == '\'') {
                final Token stringToken = getStringToken(expression, true, c);
                token += stringToken.token;
                expression = stringToken.remainingExpressionAfterToken;
            } else if ((c == ',' || c == '&') && parenStack <= 0 && curlyBraceStack <= 0 && squareBracketStack <=0) {
                break;
            } else {
                if (c == '(') {
                    parenStack++;
                } else if (c == ')') {
                    parenStack--;
                } else if (c == '{') {
                    curlyBraceStack++;
                } else if (c == '}') {
                    curlyBraceStack--;
                } else if (c == '[') {
                    squareBracketStack++;
                } else if (c == ']') {
                    squareBracketStack--;
                }
                token += c;
                expression = expression.substring(1);
            }
        }
        return new Token(token, expression);
    }

    private String getExpressionFromHtmlAreaString(String htmlareaString) {

        // With nothing left after cleaning, this returns =concatenate("") whatever the original
        // function was.
        if(htmlareaString.isEmpty()) {
            //no need to check for expression list.
            return "=concatenate(\"\")";
        }
        boolean first = true;
        String str = beginning + "(";
        Iterator<String> expItr = expressionsList.iterator();

        // Text before each marker is re-quoted with its quotes doubled, then the marker is
        // replaced by the next saved expression. A missing or blank expression becomes "".
        for (int markerIdx = htmlareaString.indexOf(expressionMarker); markerIdx != -1; markerIdx = htmlareaString.indexOf(expressionMarker)) {

            if (markerIdx > 0) {

                if(!first) {
                    str += ',' ;
                } else {
                    first = false;
                }
                String begin = htmlareaString.substring(0,markerIdx);
                htmlareaString = htmlareaString.substring(markerIdx);
                str += "\"";
                str += begin.replaceAll("\"", "\"\"");
                str += "\"";
            }

            if(!first) {
                str += ',' ;
            } else {
                first = false;
            }

            final int expMarkerPos = htmlareaString.indexOf(expressionMarker);
            htmlareaString = htmlareaString.substring(expMarkerPos + expressionMarker.length());
            String expression = "";
            if(expItr.hasNext()) {
               expression = expItr.next();
            }

            expression = expression.trim();
            if(expression.isEmpty()) {
                expression = "\"\"";
            }
            str += expression;

        }

        // Text after the last marker becomes the final quoted argument.
        if(!htmlareaString.isEmpty()) {
            if(!first) {
                str += ',' ;
            } else {
                first = false;
            }
            str += "\"";
            str += htmlareaString.replace("\"", "\"\"");
            str += "\"";
        }

        str += end;

        return str;
    }

}
