/*
 * Declares CommissionListUI as an empty class with no members.
 */
package com.elsaren.estate.ui

class CommissionListUI
