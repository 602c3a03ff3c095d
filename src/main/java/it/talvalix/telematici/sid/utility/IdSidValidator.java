/*
 * Accepts only "S" followed by exactly seven digits, such as "S1234567".
 */
package it.talvalix.telematici.sid.utility;

public class IdSidValidator {    
  
  
  
      public static boolean isCorrect(String idSid) {
        boolean regBoolean = false;
        String regExp = "^S[0-9]{7}$";
        if (idSid.matches(regExp))
            regBoolean = true;
        return regBoolean;
      }

}
