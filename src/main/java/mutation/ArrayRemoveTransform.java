/*
 * Transform carrying a list of elements, encoded as kind 3 by RemoteSerializer.
 */
package mutation;

import java.util.List;
import proto.Value;

public record ArrayRemoveTransform(List<Value> elements) implements TransformOperation {}
