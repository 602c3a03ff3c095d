package it.talvalix.telematici.sid.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * Classe DateUtil project SID: date nel formato di visualizzazione dd/MM/yyyy.
 * </p>
 */
public class DateUtil {

  public static String getDateForDisplay(String data) throws ParseException {
    SimpleDateFormat formatoData = new SimpleDateFormat("ddMMyyyy");
    formatoData.setLenient(false);
    return getDateForDisplay(formatoData.parse(data));
  }

  public static String getDateForDisplay(Date data) {
    return new SimpleDateFormat("dd/MM/yyyy").format(data);
  }
}
