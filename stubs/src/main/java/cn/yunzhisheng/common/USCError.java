/*
 * Stand-in for the Yunzhisheng (USC) speech recognition SDK: the error a recognition ends with.
 * The stand-in recogniser ends without error (no input simply gives no text), so it makes none.
 */
package cn.yunzhisheng.common;

public class USCError {
}
