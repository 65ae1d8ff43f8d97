// Stand-in for protobuf-lite's GeneratedMessageLite: in-memory messages with copy-on-write builders, no wire format.
package com.google.protobuf;

public abstract class GeneratedMessageLite implements Cloneable {
    // Messages with list or map fields override this to copy them too.
    protected GeneratedMessageLite copy() {
        try {
            return (GeneratedMessageLite) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {
        public GeneratedMessageLite instance;
        private boolean built;

        public Builder(GeneratedMessageLite instance) { this.instance = instance; }

        public void copyOnWrite() {
            if (built) {
                instance = instance.copy();
                built = false;
            }
        }

        public GeneratedMessageLite build() {
            built = true;
            return instance;
        }
    }
}
