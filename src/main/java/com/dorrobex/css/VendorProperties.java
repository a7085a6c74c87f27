package com.dorrobex.css;

import java.util.Arrays;
import java.util.List;

/**
 * CSS properties written out with vendor prefixes.
 */
class VendorProperties {

    static final List<String> names = Arrays.asList("transform", "transition", "animation", "box-shadow",
            "border-radius", "user-select", "appearance");
}
