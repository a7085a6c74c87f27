package com.dorrobex.module;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作器注册表
 */
public class OperatorRegistry {
    private final Map<String, Operator<?>> operatorsByType = new HashMap<>();

    /**
     * 注册类型操作器
     *
     * @param type     类型名
     * @param operator 操作器
     */
    public void register(String type, Operator<?> operator) {
        // One operator per type name; registering the same type again replaces the earlier one.
        operatorsByType.put(type, operator);
    }

    /**
     * 根据类型名查找对应类型的操作器
     *
     * @param operatorId 类型名
     * @return 操作器
     */
    public Operator find(String operatorId) {
        // Null for an unknown type.
        return operatorsByType.get(operatorId);
    }

}
