package com.dalteren.aole.pojo;

import java.io.Serializable;

/**
 * 代理佣金信息
 */
public class AgentCommissionMainInfo implements Serializable {
}
