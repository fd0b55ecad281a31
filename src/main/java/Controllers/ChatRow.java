/*
 * Plain holder for one chat line: a name, a message and a second message text, each settable after
 * construction. ChatAdapter reads all three to fill one row of the chat list.
 */
package Controllers;

public class ChatRow {
    private String naam;
    private String message;
    private String messageRechts;

    public ChatRow(String naam, String message, String messagerechts)
    {
        this.naam = naam;
        this.message = message;
        this.messageRechts = messagerechts;
    }
    public void setNaam(String naam){this.naam = naam;}
    public String getNaam(){return this.naam;}
    public void setMessage(String message){this.message = message;}
    public String getMessage(){return this.message;}
    public void setMessageRechts(String message){this.messageRechts = message;}
    public String getMessageRechts(){return this.messageRechts;}
}
