/*
 * Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: how the primary key of an @Table class gets its value.
 */
package com.litesuits.orm.db.enums;

/**
 * 主键取值方式
 */
public enum AssignType {
    /** 由应用自己给主键赋值；save 时同主键的行被替换 */
    BY_MYSELF
}
