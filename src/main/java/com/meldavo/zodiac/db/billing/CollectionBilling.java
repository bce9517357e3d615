/*
 * A named, mutable list of untyped items that starts empty, never null.
 */
package com.meldavo.zodiac.db.billing;

import java.util.ArrayList;
import java.util.List;

public class CollectionBilling {
    public String name;
    public List<Object> items = new ArrayList<>();
}
