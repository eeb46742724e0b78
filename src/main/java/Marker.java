/**
 * An Entity subtype that adds no fields or behavior of its own.
 */
final class Marker extends Entity
{

}
