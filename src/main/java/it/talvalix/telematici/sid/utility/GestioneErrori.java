package it.talvalix.telematici.sid.utility;

/**
<p><b>Title:</b> GestioneErrori</p>
<p><b>Description:</b> Contiene tutti i valori relativi alla gestione degli errori </p>
*/

public class GestioneErrori
{ 
  /** ERRORI PRODOTTI NEL COLLEGAMENTO CON COMPUTER*/
	
  /** Esito negativo.*/
  public static final int CMP_ESITONEGATIVO = 100;
  /** Errore indicare correttamente il nome del file di input.*/
  public static final int CMP_INPUTERRATO = 101;
  /** Il file di input non esiste.*/
  public static final int CMP_INPUTINESISTENTE = 102;
  /** Il file di input non contiene dati. Impossibile Inviare.*/
  public static final int CMP_INPUTVUOTO = 103;
  /** Il file di output non esiste.*/
  public static final int CMP_OUTPUTINESISTENTE = 104;
  /** Il file di output non contiene dati. Impossibile Ricevere.*/
  public static final int CMP_OUTPUTVUOTO = 105;
    
  /** ERRORI PRODOTTI NEL CIFRATURA*/

  /** Esito negativo.*/
  public static final int CFR_ESITONEGATIVO = 200;
  /** Errore indicare correttamente il nome del file di input.*/
  public static final int CFR_INPUTERRATO = 201;
  /** Il file di input non esiste.*/
  public static final int CFR_INPUTINESISTENTE = 202;
  /** Il file di input non contiene dati. Impossibile Cifrare.*/
  public static final int CFR_INPUTVUOTO = 203;
  /** Il file di output non esiste.*/
  public static final int CFR_OUTPUTINESISTENTE = 204;
  /** Il file di output non contiene dati. Impossibile Cifrare.*/
  public static final int CFR_OUTPUTVUOTO = 205;
  
  /** ERRORI PRODOTTI NEL FORMATTAZIONE*/

  /** Esito negativo.*/
  public static final int FRM_ESITONEGATIVO = 300;
  /** Errore indicare correttamente il nome del file di input.*/
  public static final int FRM_INPUTERRATO = 301;
  /** Il file di input non esiste.*/
  public static final int FRM_INPUTINESISTENTE = 302;
  /** Il file di input non contiene dati. Impossibile Formattare.*/
  public static final int FRM_INPUTVUOTO = 303;
  /** Il file di output non esiste.*/
  public static final int FRM_OUTPUTINESISTENTE = 304;
  /** Il file di output non contiene dati. Impossibile Formattare.*/
  public static final int FRM_OUTPUTVUOTO = 305;
  /** Effettuare la Registrazione PIN.*/
  public static final int FRM_PASS_NOT_FOUND = 306;
  
  /** ERRORI PRODOTTI NELLE DECIFRATURE*/

  /** Errore apertura file di input per la decifratura.*/
  public static final int DCF_OPENFILEDECIFRA = 400;

  /** Errore nella fase di decifratura.*/
  public static final int DCF_DECIFRA = 401;

  /** Errore nella fase di salvataggio del file decifrato.*/
  public static final int DCF_SAVEDECIFRATO = 402;

  /** ERRORI PRODOTTI NEL CONTROLLO*/

  /** Esito negativo.*/
  public static final int DCM_ESITONEGATIVO = 500;
  /** Errore indicare correttamente il nome del file di input.*/
  public static final int DCM_INPUTERRATO = 501;
  /** Il file di input non esiste.*/
  public static final int DCM_INPUTINESISTENTE = 502;
  /** Il file di input non contiene dati. Impossibile Decodificare.*/
  public static final int DCM_INPUTVUOTO = 503;
  /** Il file di output non esiste.*/
  public static final int DCM_OUTPUTINESISTENTE = 504;
  /** Il file di output non contiene dati. Impossibile Decodificare.*/
  public static final int DCM_OUTPUTVUOTO = 505;
  
  /** ERRORI PRODOTTI NELLA VERIFICA FIRMA*/

  /** Impossibile verificare il file. File di input inesistente .*/
  public static final int VFR_INPUTINESISTENTE = 600;
  /** Impossibile verificare il file. File di input vuoto.*/
  public static final int VFR_INPUTVUOTO = 601;
  /** Il file che si sta verificando non contiene ancora una firma.*/
  public static final int VFR_NOVERIFIED = 602;  
  /** Impossibile verificare il file. File di output vuoto.*/
  public static final int VFR_OUTPUTVUOTO = 603;
  /** Impossibile verificare il file. File di output inesistente.*/
  public static final int VFR_OUTPUTINESISTENTE = 604;
  
  /** CONTROLLI*/
  
  /** Errore generico sul file. */
  public static final int CNT_ERRORE_FILE = 1;
  /** Classe Java non trovata */
  public static final int CNT_CLASS_NOT_FOUND = 2;
  /** Nessun controllo all'interno della classe */
  public static final int CNT_METHOD_NOT_FOUND = 3;
  /** Controllo restituisce eccezione */
  public static final int CNT_ECCEZIONE_CONTROLLO = 4;
  /** Classe per il controllo non trovata */
  public static final int CNT_ECCEZIONE_NOT_FOUND = 5;


  /** ESITO*/
  
  /** Errore nella creazione del file di esito. */
  public static final int ESI_ESITOERROR = 900;
}
