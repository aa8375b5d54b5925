/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.dalteren.aole.pojo;

public class AgentComDetailInfo {
}
