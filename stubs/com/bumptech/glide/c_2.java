// Stand-in for the obfuscated toString helper c_2: k0 starts a description of an object.
package com.bumptech.glide;

import text.DescriptionBuilder;

public final class c_2 {
    public static DescriptionBuilder k0(Object o) { return new DescriptionBuilder(o.getClass().getSimpleName()); }
}
