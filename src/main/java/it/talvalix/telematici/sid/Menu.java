/*
 * Swing menu controller that keeps one tabbed pane in the main frame and swaps the page shown in
 * it. actionPerformed matches the clicked menu item's text against the SidView labels and calls
 * the matching page builder. Each builder removes the existing first tab, lets a view object fill
 * the pane and adds the pane to the frame's content pane. The constructor opens the log and shows
 * the welcome page first. Any exception while building a page is written to the log file and to
 * standard error and is not propagated.
 */
package it.talvalix.telematici.sid;

import it.talvalix.telematici.sid.benvenuto.BenvenutoView;
import it.talvalix.telematici.sid.elaborazricevute.ElaborazioneRicevuteView;
import it.talvalix.telematici.sid.guida.GuidaConfig;
import it.talvalix.telematici.sid.guida.GuidaView;
import it.talvalix.telematici.sid.impostazioni.ErrorView;
import it.talvalix.telematici.sid.impostazioni.ImpostazioniJreView;
import it.talvalix.telematici.sid.impostazioni.ImpostazioniUtentiView;
import it.talvalix.telematici.sid.impostazioni.SelezionaUtenteView;
import it.talvalix.telematici.sid.installa.InstallaDaZipView;
import it.talvalix.telematici.sid.installa.InstallaView;
import it.talvalix.telematici.sid.predisposizione.PredisposizioneView;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

/**
 *Classe gestisce il Menu
 */
public class Menu implements ActionListener{
	
	private JFrame jframe;
	private JTabbedPane tabbedPane;	
	/**
	 * Opened in the constructor and shared with the views that take it; every catch block here
	 * writes stack traces through its file log.
	 */
	private LogUtil logger = null;
	
	/**
	 * The pane is created before paginaBenvenuto() so the welcome page has a container on first
	 * show.
	 */
	public Menu(JFrame jFrameEM) {
		
		try {
			logger = new LogUtil();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		this.jframe = jFrameEM;

		this.tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		this.paginaBenvenuto();
	}
	

	@Override
	public void actionPerformed(ActionEvent ae) {
		
		Object obj = ae.getSource();
		
        // Only JMenuItem sources are handled, and only by their text, so renaming a label in
        // SidView changes which branch runs; unknown texts do nothing.
        if (obj instanceof JMenuItem) {
  
        	JMenuItem objMenu = (JMenuItem) obj;
            if(objMenu.getText().equals(SidView.BENVENUTO)) {
            	paginaBenvenuto();        	
            }else if(objMenu.getText().equals(SidView.SELEZIONE_UTE)) {
            	paginaSelezionautente();
            }else if(objMenu.getText().equals(SidView.IMPOSTAZIONI)) {
            	paginaImpostazioni();
            }else if(objMenu.getText().equals(SidView.PREDISPOSIZIONE)) {
            	try {
		        	// The view is built before the old tab is removed, so a constructor that
		        	// throws leaves the current page in place.
		        	PredisposizioneView predisposizioneView = new PredisposizioneView();
		            	
		        	int count = tabbedPane.getTabCount();
		        	
		        	// non permette mappe e tab multipli
		    		 if (count>0)
		                 tabbedPane.remove(0);
		    		 // This view and the receipt, install and guide views also receive the logger,
		    		 // unlike the welcome and settings pages.
		    		 predisposizioneView.predisposizioneView(tabbedPane,jframe,logger);
		    		 // Re-adding the same pane moves it rather than duplicating it, since a Swing
		    		 // component has only one parent.
		    		 jframe.getContentPane().add(tabbedPane);
    			} catch (Exception e) {
    				e.printStackTrace(logger.getFileLog());
    				e.printStackTrace();
    			}        	
            }
            else if(objMenu.getText().equals(SidView.ELABORAZIONE)) {
            	try {
		        	ElaborazioneRicevuteView elaborazioneView = new ElaborazioneRicevuteView();
		            	
		        	int count = tabbedPane.getTabCount();
		        	
		        	// non permette mappe e tab multipli
		    		 if (count>0)
		                 tabbedPane.remove(0);
		    		 elaborazioneView.apriRicevuteView(tabbedPane,jframe,logger);
		    		 jframe.getContentPane().add(tabbedPane);
	    		} catch (Exception e) {
	    			e.printStackTrace(logger.getFileLog());
	 				e.printStackTrace();
	    		}        	
           }
            else if(objMenu.getText().equals(SidView.INSTALLA)) {
            	try {
            		InstallaView installaView = new InstallaView();
		            	
		        	int count = tabbedPane.getTabCount();
		        	
		        	// non permette mappe e tab multipli
		    		 if (count>0)
		                 tabbedPane.remove(0);
		    		 installaView.installaView(tabbedPane,jframe, logger);
		    		 jframe.getContentPane().add(tabbedPane);
	    		} catch (Exception e) {
	    			e.printStackTrace(logger.getFileLog());
	 				e.printStackTrace();
	    		}        	
           }
            else if(objMenu.getText().equals(SidView.INSTALLA_DA_ZIP)) {
            	try {
            		InstallaDaZipView installaDaZipView = new InstallaDaZipView();
		            	
		        	int count = tabbedPane.getTabCount();
		        	
		        	// non permette mappe e tab multipli
		    		 if (count>0)
		                 tabbedPane.remove(0);
		    		 installaDaZipView.installaView(tabbedPane,jframe, logger);
		    		 jframe.getContentPane().add(tabbedPane);
	    		} catch (Exception e) {
	    			e.printStackTrace(logger.getFileLog());
	 				e.printStackTrace();
	    		}        	
           }
            else if(objMenu.getText().equals(SidView.GUIDA)) {
            	try {
            		// A fresh GuidaConfig is built on each click and passed to the view along with
            		// the logger.
            		GuidaConfig guidaConf = new GuidaConfig();
            		GuidaView guidaView = new GuidaView();
		            	
		        	int count = tabbedPane.getTabCount();
		        	
		        	// non permette mappe e tab multipli
		    		 if (count>0)
		                 tabbedPane.remove(0);
		    		 guidaView.guidaView(tabbedPane,jframe, guidaConf, logger);
		    		 jframe.getContentPane().add(tabbedPane);
            		} catch (Exception e) {
            			e.printStackTrace(logger.getFileLog());
            			e.printStackTrace();
            		}        	
            }
            else if(objMenu.getText().equals(SidView.IMPOSTAZIONI_UTE)) {
            	paginaImpostazioniUtente();        	
            }
        }
		
	}
	 
	 
    /**
     * Shown at startup and from the welcome menu item; only index 0 is removed, which keeps a
     * single page as long as each view adds no more than one tab.
     */
    public void paginaBenvenuto()
    {
    	try
       {
    		BenvenutoView infoView = new BenvenutoView();
    		
        	
        	int count = tabbedPane.getTabCount();
        	
        	// non permette mappe e tab multipli
    		 if (count>0)
                 tabbedPane.remove(0);
    		 infoView.infoView(tabbedPane,jframe);
    		 jframe.getContentPane().add(tabbedPane);
    		
    		}
       catch (Exception e)
       {
    	   e.printStackTrace(logger.getFileLog());
    	   e.printStackTrace();
       }
    	
    }
    
    public void paginaImpostazioni()
    {
    	try
       {
    		ImpostazioniJreView infoView = new ImpostazioniJreView();
    		
        	
        	int count = tabbedPane.getTabCount();
        	
        	// non permette mappe e tab multipli
    		 if (count>0)
                 tabbedPane.remove(0);
    		 infoView.infoView(tabbedPane,jframe);
    		 jframe.getContentPane().add(tabbedPane);
    		
    		}
       catch (Exception e)
       {
    	   e.printStackTrace(logger.getFileLog());
    	   e.printStackTrace();
       }
    	
    }
    
    /**
     * Chooses the page from the installed-SID association table read through Application: an empty
     * table shows ErrorView, otherwise the user settings view.
     */
    public void paginaImpostazioniUtente() {
		
    	try {
    		Application app = Application.getInstance();

    		// The table is re-read on every click, so a SID installed meanwhile is seen without
    		// restarting.
    		TabellaAssociazioni tabAssociazioniInstallate = new TabellaAssociazioni(app.getFileNameTabellaAssociazioniInstallate());	
    		
    		if(tabAssociazioniInstallate.isEmpty()) {
    			
    			ErrorView view = new ErrorView();
    			
    			int count = tabbedPane.getTabCount();
    			
    			// non permette mappe e tab multipli
        		 if (count>0)
                     tabbedPane.remove(0);
        		 
    			view.show(tabbedPane,jframe);

    			jframe.getContentPane().add(tabbedPane);
    			
    		}else {
    		
	    		ImpostazioniUtentiView view = new ImpostazioniUtentiView();
	    		
	    		int count = tabbedPane.getTabCount();
	    		
	    		// non permette mappe e tab multipli
	    		 if (count>0)
	                 tabbedPane.remove(0);
	    		 
	    		 
	    		view.show(tabbedPane,jframe);
	    		jframe.getContentPane().add(tabbedPane);
	    		
    		}
    	}catch (Exception e) {
    		
    		e.printStackTrace(logger.getFileLog());  
       		e.printStackTrace();
    		
    	}
	}
  
    /**
     * Same remove-then-fill sequence as the other pages, driven by SelezionaUtenteView.selezView.
     */
    public void paginaSelezionautente()
    {
    	
    	

    	try
       {
    		SelezionaUtenteView selezView = new SelezionaUtenteView();
    		
    		 
        	
        	int count = tabbedPane.getTabCount();
        	
        	// non permette mappe e tab multipli
    		 if (count>0)
                 tabbedPane.remove(0);
    		 
    		 
    		 
    		 selezView.selezView(tabbedPane,jframe);
    		 
    		 jframe.getContentPane().add(tabbedPane);
    		}
       catch (Exception e)
       {
    	   e.printStackTrace(logger.getFileLog());   
          e.printStackTrace();
       }
    }
    
   

    
    
    /**
     * Exposes the single pane so other code can reach the page currently shown.
     */
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
    
  
}
