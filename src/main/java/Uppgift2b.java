/*
 * A small web browser applet: a read-only editor pane in a scroll pane shows HTML pages, and a top
 * panel holds an address field and a search button. Pressing Enter in the field or clicking the
 * button sends the field's text to nySida, which loads that page into the pane or writes an error
 * message there. Clicking a link in a shown page loads its target the same way and copies its
 * address into the field. The start address is put in the field and loaded once during init.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class Uppgift2b extends JApplet 
{
    JEditorPane ed;

    JPanel övre;
    JScrollPane scroll;
    JLabel label;
    JTextField field;
    JButton knapp;
    /**
     * Lets the inner listener classes reach the applet's nySida.
     */
    Uppgift2b up = this;
    String svar;
    
    String nyadress= "http://www.university.example/~student/ip1/handin.html";
    String adress="";

    public void init() 
    {

        ed= new JEditorPane();
        // The pane reports link clicks to its hyperlink listener only while it is not editable.
        ed.setEditable(false);
        ed.addHyperlinkListener(new LinkListener());
        scroll= new JScrollPane(ed);
        getContentPane().add(scroll,BorderLayout.CENTER);

        övre= new JPanel();
        övre.setBackground(Color.blue.darker());

        label = new JLabel("URL-adress: ");
        label.setForeground(Color.yellow);
        övre.add(label);

        field = new JTextField(30);
        field.setText(nyadress);
        field.addActionListener(new SearchListener());
        övre.add(field);

        knapp = new JButton(" SEARCH ");
        Cursor c = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        knapp.setCursor(c);
        knapp.addActionListener(new SearchListener());
        övre.add(knapp);
        getContentPane().add(övre,BorderLayout.NORTH);

        // adress starts as the empty string, so at start-up this test holds and the start page is
        // loaded.
        if(adress!=nyadress) 
        {
            adress=nyadress;
            nySida(adress);
        }

    }

    public void nySida(String adr)
    {
        try 
        {
            // A malformed address throws here, before the pane changes, and the catch block below
            // shows it as an error message.
            URL url= new URL(adr);
            // setPage opens the page before it returns, so that its errors reach the catch block.
            ((AbstractDocument) ed.getDocument()).setAsynchronousLoadPriority(-1);
            ed.setPage(url);
        } 
        catch(Exception e) 
        {
            ed.setText("Could not load page: "+adr+"\nError: "+e.getMessage());
            // The page is no longer shown, so setPage may load it again.
            ed.getDocument().putProperty(Document.StreamDescriptionProperty, null);
        }

    }

    class SearchListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent e) 
        {
            up.nySida(field.getText());
        }

    }

    // Follows clicked links and shows the new address in the text field
    class LinkListener implements HyperlinkListener
    {

        public void hyperlinkUpdate(HyperlinkEvent e)
        {
            // Hovering over a link (ENTERED or EXITED events) is ignored, and only a click loads a
            // page.
            if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
            {

                try
                {
                    URL nu=e.getURL();
                    ((AbstractDocument) ed.getDocument()).setAsynchronousLoadPriority(-1);
                    ed.setPage(nu);
                    // Runs only when setPage did not throw, so a failed link leaves the old
                    // address in the field.
                    field.setText(nu.toString());
                } 
                catch(Exception f) 
                {
                    ed.setText("Error: "+f.getMessage());
                    ed.getDocument().putProperty(Document.StreamDescriptionProperty, null);
                }
            }
        }

    }
}
