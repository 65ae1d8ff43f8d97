/*
 * Single-instance transform that RemoteSerializer encodes as kind 1.
 */
package mutation;

public enum ServerTimestampTransform implements TransformOperation { INSTANCE }
