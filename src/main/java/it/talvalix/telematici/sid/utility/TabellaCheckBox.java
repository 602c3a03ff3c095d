/*
 * Builds a Swing panel with one check box for each installed flow, read from the table of
 * installed associations. createPanel loads the table, chooses a heading depending on whether any
 * flows exist, and stacks the heading and the boxes vertically with a GroupLayout. It also keeps
 * the boxes so getCheckBoxes can return them. Each box's name holds its codice fornitura, which
 * lets a caller map a ticked box back to its code. getCheckBoxes returns null until createPanel
 * has run.
 */
package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TabellaCheckBox {

    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<String> codForns = new ArrayList<String>();
    private JFrame frame;
    private ArrayList checks;
    private JPanel panel;
    private JButton button;
    private JLabel result;
    private JCheckBox chk;
    Application app = Application.getInstance();
    JCheckBox[] checkBoxes;


    public void CheckboxTestForm() {
    }

    /**
     * titles and codForns are filled in parallel, so the same index refers to the same flow. If
     * reading the table throws, only the stack trace is printed and titles keeps its previous
     * content, which is empty on a first call.
     */
    private ArrayList<String> fillArray() {

        /* Lettura Tabella */
        try {
            TabellaAssociazioni tabAssociazioniInstallate = new TabellaAssociazioni(app.getFileNameTabellaAssociazioniInstallate());
            List<ItemSid> listaFlussi = tabAssociazioniInstallate.getListaItemSid();

            this.titles = new ArrayList<String>();
            this.codForns = new ArrayList<String>();

            for (int i = 0; i < listaFlussi.size(); i++) {
                this.titles.add(listaFlussi.get(i).getDenominazione());
                this.codForns.add(listaFlussi.get(i).getCodiceFornitura());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return titles;
    }

    public JPanel createPanel() {

        titles = fillArray();

        panel = new JPanel();

        GroupLayout layout = new GroupLayout(panel);

        GroupLayout.ParallelGroup hGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();

        JLabel lblListaFlussi = new JLabel();
        Utility.setFontUtilityBold(lblListaFlussi, 11);
        if (this.titles.isEmpty()) {
            lblListaFlussi.setText("Attenzione, prima di procedere con l'impostazione dell'utenza deve essere stato installato almeno un modulo.");
        } else {
            lblListaFlussi.setText("Selezionare i flussi che si intendono utilizzare");
        }
        GroupLayout.ParallelGroup checkBoxParallelGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);

        // The array has one slot per title, so with no installed flows it is empty and the panel
        // shows only the warning label.
        checkBoxes = new JCheckBox[this.titles.size()];
        checkBoxParallelGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(53).addComponent(lblListaFlussi, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE).addGap(53));
        // Vertical order: a 10 pixel gap, the label, a 5 pixel gap, then one row per check box
        // added in the loop below.
        vGroup.addGap(10).addComponent(lblListaFlussi, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE).addGap(5);

        for (int i = 0; i < this.titles.size(); i++) {
            checkBoxes[i] = new JCheckBox(this.titles.get(i).toString());
            // The component name carries the codice fornitura, while the visible text is the
            // flow's name.
            checkBoxes[i].setName(this.codForns.get(i));
            checkBoxes[i].setBounds(100, 100, 50, 50);
            vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(checkBoxes[i]));
            checkBoxParallelGroup.addComponent(checkBoxes[i]);
        }

        // The whole column of label and boxes is indented 10 pixels from the left edge.
        hGroup.addGap(10).addGroup(checkBoxParallelGroup);

        layout.setHorizontalGroup(hGroup);
        layout.setVerticalGroup(vGroup);

        panel.setLayout(layout);

        return panel;
    }

    public JCheckBox[] getCheckBoxes() {
        return checkBoxes;
    }

}
