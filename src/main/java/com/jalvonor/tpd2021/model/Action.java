/*
 * Base for one task with no arguments, which each subclass defines in run.
 */
package com.jalvonor.tpd2021.model;

public abstract class Action
{

    public abstract void run();
}
