package app.util;

public final class PlaceholderOne {}
