/*
 * Relation categories stored in Person.personStatus and listed by ProfileItem.
 */
package com.meldavo.zodiac.db.entity;

public enum PersonStatus {
    CURRENT,
    FRIENDS,
    PARENTS,
    SPOUSE,
    CHILDREN,
    RELATIVES,
    COLLEAGUES,
    SERVANT,
    BOSS,
    OTHERS
}
