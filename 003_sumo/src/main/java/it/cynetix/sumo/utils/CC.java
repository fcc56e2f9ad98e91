package it.cynetix.sumo.utils;

/**
 * Chat colours: the & codes of the config files become the § codes the client shows.
 */
public class CC {

    public static String translate(String text) {
        return text.replace("&", "§");
    }
}
