/**
 * Exception whose message joins the optional message and "(position:N)" from the ParsePosition,
 * each followed by a space; null parts are left out.
 */
public final class ParseException extends Exception
{
    public ParseException(String message, ParsePosition position)
    {
        super((message == null ? ("") : (message + " ")) + (position == null ? ("") : ("(position:" + position.getPosition() + ") ")) + "");
        return;
    }// end function

    public final void printStackTrace()
    {
        super.printStackTrace();
        return;
    }// end function

}
