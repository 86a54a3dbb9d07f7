/*
 * Parse failure whose message is IA followed by the argument name and value, separated by spaces.
 */
package unnamed;

public final class InvalidArgumentException
  extends ParseException
{
  public InvalidArgumentException(String name, String value)
  {
    super(new StringBuffer().append("IA ").append(name).append(" ").append(value).toString());
  }
}
