/*
 * Plain holder that pairs a name with a phone number string, exposed through getters and setters.
 */
package com.alvonia.chatui.activity;

public class Neirong {
  private String name;
  private String phonetel;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhonetel() {
    return phonetel;
  }

  public void setPhonetel(String phonetel) {
    this.phonetel = phonetel;
  }
  
}
