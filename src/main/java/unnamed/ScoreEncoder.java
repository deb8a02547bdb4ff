package unnamed;

/**
 * Encodes the score for the upload message: each character as two hexadecimal digits, so the
 * result is always at least two characters long.
 */
public final class ScoreEncoder
{
    public String encode(String score)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < score.length(); i++)
        {
            String hex = Integer.toHexString(score.charAt(i) & 0xff).toUpperCase();
            sb.append(hex.length() == 1 ? "0" + hex : hex);
        }
        return sb.toString();
    }
}
