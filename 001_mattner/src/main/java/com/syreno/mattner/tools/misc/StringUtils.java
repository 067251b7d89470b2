/*
 * Parses toString-style text such as Foo[a=1, b=2] into a key-to-value map.
 */
package com.syreno.mattner.tools.misc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StringUtils
{

  public static Map<String, String> parseStringifiedObject(String stringifiedObject, String packagePrefix)
  {
    if (stringifiedObject == null || stringifiedObject.isEmpty())
      {
        return Collections.emptyMap();
      }

    return parseCorrelations(stringifiedObject, packagePrefix);
  }

  private static Map<String, String> parseCorrelations(String stringifiedObject, String packagePrefix)
  {
    Map<String, String> correlations = new HashMap<>();

    // Takes the text after the first '[' up to but not including the last character. With no '[',
    // indexOf gives -1, so the text starts at index 0.
    String stringWithoutBraces = stringifiedObject
        .substring(stringifiedObject.indexOf("[") + 1, stringifiedObject.length() - 1);
    String[] commaSplits = stringWithoutBraces.split(", ");

    for (String keyValuePair : commaSplits)
      {
        String[] equalsSplit = keyValuePair.split("=", 2);

        // Only the first '=' splits, so c=x=y gives key c with value x=y, and an entry like b=
        // with an empty value is dropped.
        if (equalsSplit.length > 1 && !equalsSplit[1].isEmpty())
          {
            correlations.put(equalsSplit[0], equalsSplit[1]);
          }
      }

    return correlations;
  }
}
