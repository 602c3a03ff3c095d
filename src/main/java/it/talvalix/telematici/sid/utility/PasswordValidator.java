package it.talvalix.telematici.sid.utility;

/**
 * <p>
 * Verifica la password dell'ambiente di sicurezza: da 8 a 20 caratteri, lettere e cifre, con
 * almeno una lettera e almeno una cifra.
 * </p>
 */
public class PasswordValidator {

  public static boolean isCorrect(String password) {
    return password != null && password.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,20}");
  }
}
