package ai.grazie.rules.util;

/** A lazy view of a text with each char mapped; it keeps the length, so offsets map back one to one. */
public class TransformingCharSequence implements CharSequence {
  public interface CharMapper {
    char map(char c);
  }

  private final CharSequence base;
  private final CharMapper mapper;

  public TransformingCharSequence(CharSequence base, CharMapper mapper) {
    this.base = base;
    this.mapper = mapper;
  }

  public static CharSequence lowerCase(CharSequence text) {
    return new TransformingCharSequence(text, Character::toLowerCase);
  }

  @Override
  public int length() {
    return base.length();
  }

  @Override
  public char charAt(int index) {
    return mapper.map(base.charAt(index));
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    return new TransformingCharSequence(base.subSequence(start, end), mapper);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(length());
    for (int i = 0; i < length(); i++) sb.append(charAt(i));
    return sb.toString();
  }
}
