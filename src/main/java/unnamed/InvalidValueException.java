/*
 * Parse failure carrying the rejected value after the prefix INVEN.
 */
package unnamed;

public final class InvalidValueException
  extends ParseException
{
  public InvalidValueException(long value)
  {
    super(new StringBuffer().append("INVEN ").append(value).toString());
  }
}
