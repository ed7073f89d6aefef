package com.quavitor.coach.data;

/**
 * The postal abbreviations of the 50 states and the District of Columbia, sorted by abbreviation.
 * A team's state is stored as one of these.
 */
public class UnitedStates {
  public static final String[] abbr = {
      "AK", "AL", "AR", "AZ", "CA", "CO", "CT", "DC", "DE", "FL", "GA", "HI", "IA", "ID", "IL",
      "IN", "KS", "KY", "LA", "MA", "MD", "ME", "MI", "MN", "MO", "MS", "MT", "NC", "ND", "NE",
      "NH", "NJ", "NM", "NV", "NY", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT",
      "VA", "VT", "WA", "WI", "WV", "WY"
  };
}
