/*
 * Evaluates a Type 4 function by splitting its program text into tokens, parsing them once into
 * nested lists, and interpreting those lists again on every call. The constructor requires the
 * text to open with a brace and hands the tokenizer to parseProcedure, which recurses on every
 * inner brace. evaluate pushes the inputs as Doubles and runs the top procedure through run. run
 * handles numbers and if/ifelse operands itself and passes operator names to operator. Finally
 * evaluate pops one value per output pair in range. The parsed program is only read after
 * construction, while each evaluation gets its own stack.
 */
package function;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Type 4: a PostScript calculator program, parsed once into nested procedures and run on a stack
 * of Doubles and Booleans.
 */
final class PostScriptFunction extends TintTransform {
    /**
     * The top-level procedure: Doubles, operator names and nested Lists in source order, built in
     * the constructor and only read afterwards.
     */
    private final List<Object> program;

    PostScriptFunction(String text, float[] domain, float[] range) {
        super(domain, range);
        Tokenizer tokenizer = new Tokenizer(text);
        // The first token must be the opening brace. parseProcedure then reads only up to the
        // matching close, so any text after it is never looked at. An unclosed program simply ends
        // at the end of the text, because a null token also ends a procedure.
        String first = tokenizer.next();
        if (!"{".equals(first)) {
            throw new IllegalArgumentException("Function program must start with {");
        }
        this.program = parseProcedure(tokenizer);
    }

    /**
     * Splits text on whitespace and makes each brace a token of its own, even when it touches
     * other characters; pos is the index of the next unread character.
     */
    private static final class Tokenizer {
        private final String text;
        private int pos;

        Tokenizer(String text) {
            this.text = text;
        }

        /**
         * Returns the next token, or null once only whitespace remains: for "{1 2 add}" successive
         * calls give "{", "1", "2", "add", "}" and then null.
         */
        String next() {
            while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos))) {
                this.pos++;
            }
            if (this.pos >= this.text.length()) {
                return null;
            }
            char c = this.text.charAt(this.pos);
            if (c == '{' || c == '}') {
                this.pos++;
                return String.valueOf(c);
            }
            int start = this.pos;
            while (this.pos < this.text.length()) {
                c = this.text.charAt(this.pos);
                // A brace ends a word without being consumed, so "add}" yields "add" now and "}"
                // on the next call.
                if (Character.isWhitespace(c) || c == '{' || c == '}') {
                    break;
                }
                this.pos++;
            }
            return this.text.substring(start, this.pos);
        }
    }

    // A procedure is a list of Doubles, operator Strings and nested procedures (Lists).
    private static List<Object> parseProcedure(Tokenizer tokenizer) {
        List<Object> items = new ArrayList<>();
        while (true) {
            String token = tokenizer.next();
            // A closing brace ends this level and returns to the caller's level. The end of the
            // text closes all open levels at once.
            if (token == null || token.equals("}")) {
                return items;
            }
            if (token.equals("{")) {
                items.add(parseProcedure(tokenizer));
                continue;
            }
            char c = token.charAt(0);
            // A token whose first character is a digit, sign or point is parsed as a number, and
            // Double.parseDouble throws NumberFormatException when the rest is not one. Every
            // other token, including true and false, is kept as a name for operator to resolve.
            if (Character.isDigit(c) || c == '-' || c == '+' || c == '.') {
                items.add(Double.parseDouble(token));
            } else {
                items.add(token);
            }
        }
    }

    /**
     * Inputs are pushed in order, so the last input ends on top. After the run, results are popped
     * into the output array from the back: with six range values there are three outputs, and a
     * stack of 0.2 0.5 0.9 (top) yields {0.2, 0.5, 0.9}. A missing value becomes 0, and anything
     * left deeper in the stack is dropped.
     */
    @Override
    protected float[] evaluate(float[] input) {
        Deque<Object> stack = new ArrayDeque<>();
        for (float v : input) {
            stack.push((double) v);
        }
        run(this.program, stack);
        int outputs = this.range.length / 2;
        float[] out = new float[outputs];
        for (int i = outputs - 1; i >= 0; i--) {
            out[i] = stack.isEmpty() ? 0.0f : (float) num(stack.pop());
        }
        return out;
    }

    /**
     * Booleans become 1 or 0, so a comparison result can feed arithmetic or be an output. Any
     * other operand is cast as a Double.
     */
    private static double num(Object o) {
        return o instanceof Boolean ? ((Boolean) o ? 1 : 0) : (Double) o;
    }

    /**
     * Interprets one procedure on the shared stack. A nested procedure runs on the same stack, so
     * whatever it leaves stays there for the caller. A procedure literal is never pushed; it is
     * consumed together with the if or ifelse that follows it.
     */
    @SuppressWarnings("unchecked")
    private static void run(List<Object> procedure, Deque<Object> stack) {
        for (int i = 0; i < procedure.size(); i++) {
            Object item = procedure.get(i);
            if (item instanceof Double) {
                stack.push(item);
            } else if (item instanceof List) {
                // A procedure is only an operand of the if or ifelse that follows it.
                Object next = procedure.get(i + 1);
                // For "b {A} if" the condition b is the Boolean on top, popped here, and i skips
                // the if token.
                if ("if".equals(next)) {
                    if ((Boolean) stack.pop()) {
                        run((List<Object>) item, stack);
                    }
                    i += 1;
                } else {
                    // Otherwise the next item is the second procedure and the item after that is
                    // ifelse, so i skips both: "b {A} {B} ifelse" runs A when b is true, else B.
                    List<Object> otherwise = (List<Object>) next;
                    run((Boolean) stack.pop() ? (List<Object>) item : otherwise, stack);
                    i += 2;
                }
            } else {
                operator((String) item, stack);
            }
        }
    }

    /**
     * Applies one operator. Binary operators pop the right operand b first and then a, so "7 2
     * sub" gives 5.
     */
    private static void operator(String op, Deque<Object> stack) {
        double a;
        double b;
        switch (op) {
            case "abs": stack.push(Math.abs(num(stack.pop()))); break;
            case "add": b = num(stack.pop()); a = num(stack.pop()); stack.push(a + b); break;
            case "sub": b = num(stack.pop()); a = num(stack.pop()); stack.push(a - b); break;
            case "mul": b = num(stack.pop()); a = num(stack.pop()); stack.push(a * b); break;
            // Division by zero yields 0 instead of an infinity or NaN.
            case "div": b = num(stack.pop()); a = num(stack.pop()); stack.push(b == 0 ? 0.0 : a / b); break;
            // idiv truncates both operands to long before dividing, so "7.9 2 idiv" gives 3; a
            // zero divisor yields 0.
            case "idiv": b = num(stack.pop()); a = num(stack.pop()); stack.push(b == 0 ? 0.0 : (double) ((long) a / (long) b)); break;
            // Java's remainder keeps the sign of the dividend, so "-7 2 mod" gives -1; a zero
            // divisor yields 0.
            case "mod": b = num(stack.pop()); a = num(stack.pop()); stack.push(b == 0 ? 0.0 : (double) ((long) a % (long) b)); break;
            case "neg": stack.push(-num(stack.pop())); break;
            case "atan": {
                b = num(stack.pop());
                a = num(stack.pop());
                // The result is in degrees, with negative angles folded into 0 to 360: "-1 0 atan"
                // gives atan2(-1, 0) = -90, pushed as 270.
                double deg = Math.toDegrees(Math.atan2(a, b));
                stack.push(deg < 0 ? deg + 360 : deg);
                break;
            }
            case "ceiling": stack.push(Math.ceil(num(stack.pop()))); break;
            case "floor": stack.push(Math.floor(num(stack.pop()))); break;
            // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
            case "round": stack.push((double) Math.round(num(stack.pop()))); break;
            case "truncate":
            // Casting to long drops the fraction toward zero: -2.7 gives -2.
            case "cvi": stack.push((double) (long) num(stack.pop())); break;
            // Every number on this stack is already a Double, so cvr leaves the stack as it is.
            case "cvr": break;
            // cos and sin take degrees, so "90 sin" gives 1.
            case "cos": stack.push(Math.cos(Math.toRadians(num(stack.pop())))); break;
            case "sin": stack.push(Math.sin(Math.toRadians(num(stack.pop())))); break;
            // exp raises a to the power b: "2 3 exp" gives 8.
            case "exp": b = num(stack.pop()); a = num(stack.pop()); stack.push(Math.pow(a, b)); break;
            case "ln": stack.push(Math.log(num(stack.pop()))); break;
            case "log": stack.push(Math.log10(num(stack.pop()))); break;
            case "sqrt": stack.push(Math.sqrt(num(stack.pop()))); break;
            case "true": stack.push(Boolean.TRUE); break;
            case "false": stack.push(Boolean.FALSE); break;
            // Comparisons work on numeric values and push a Boolean, which a later if or ifelse
            // pops.
            case "eq": b = num(stack.pop()); a = num(stack.pop()); stack.push(a == b); break;
            case "ne": b = num(stack.pop()); a = num(stack.pop()); stack.push(a != b); break;
            case "gt": b = num(stack.pop()); a = num(stack.pop()); stack.push(a > b); break;
            case "ge": b = num(stack.pop()); a = num(stack.pop()); stack.push(a >= b); break;
            case "lt": b = num(stack.pop()); a = num(stack.pop()); stack.push(a < b); break;
            case "le": b = num(stack.pop()); a = num(stack.pop()); stack.push(a <= b); break;
            case "and":
            case "or":
            case "xor": {
                Object y = stack.pop();
                Object x = stack.pop();
                // The type of the lower operand chooses logical or bitwise meaning. The bitwise
                // form works on the operands truncated to long, so "12 10 and" gives 8 and "12 10
                // xor" gives 6.
                if (x instanceof Boolean) {
                    boolean p = (Boolean) x;
                    boolean q = (Boolean) y;
                    stack.push(op.equals("and") ? p && q : op.equals("or") ? p || q : p ^ q);
                } else {
                    long p = (long) num(x);
                    long q = (long) num(y);
                    stack.push((double) (op.equals("and") ? p & q : op.equals("or") ? p | q : p ^ q));
                }
                break;
            }
            case "not": {
                Object x = stack.pop();
                // not negates a Boolean, or flips every bit of a number's integer part: "0 not"
                // gives -1.
                stack.push(x instanceof Boolean ? (Object) !(Boolean) x : (Object) (double) ~(long) num(x));
                break;
            }
            case "bitshift": {
                long shift = (long) num(stack.pop());
                long v = (long) num(stack.pop());
                // A positive shift moves bits left and a negative one moves them right, keeping
                // the sign: "1 3 bitshift" gives 8 and "16 -2 bitshift" gives 4.
                stack.push((double) (shift >= 0 ? v << shift : v >> -shift));
                break;
            }
            case "pop": stack.pop(); break;
            // dup pushes the same object reference a second time.
            case "dup": stack.push(stack.peek()); break;
            case "exch": {
                Object y = stack.pop();
                Object x = stack.pop();
                stack.push(y);
                stack.push(x);
                break;
            }
            case "copy": {
                // copy duplicates the top n items in their order: "a b c 2 copy" leaves a b c b c.
                int n = (int) num(stack.pop());
                Object[] top = topItems(stack, n);
                for (Object o : top) {
                    stack.push(o);
                }
                break;
            }
            case "index": {
                // index pushes the item n places below the top without removing anything, so "0
                // index" acts like dup and "a b c 2 index" leaves a b c a.
                int n = (int) num(stack.pop());
                stack.push(topItems(stack, n + 1)[0]);
                break;
            }
            case "roll": {
                int j = (int) num(stack.pop());
                int n = (int) num(stack.pop());
                if (n <= 0) {
                    break;
                }
                // The top n items are taken off so that items[n - 1] holds the former top.
                Object[] items = new Object[n];
                for (int i = n - 1; i >= 0; i--) {
                    items[i] = stack.pop();
                }
                // Positive j rolls the top items towards the top (the last goes below the others).
                for (int i = 0; i < n; i++) {
                    // For "a b c 3 1 roll", items is {a, b, c} and the pushes take items[2],
                    // items[0], items[1], leaving c a b with b on top. floorMod keeps a negative
                    // j, or one larger than n, inside 0..n-1.
                    stack.push(items[Math.floorMod(i - j, n)]);
                }
                break;
            }
            default:
                // An operator name this switch does not know ends the evaluation with an
                // exception.
                throw new IllegalArgumentException("Unknown operator in function: " + op);
        }
    }

    // The n items at the top of the stack, the deepest first.
    private static Object[] topItems(Deque<Object> stack, int n) {
        Object[] items = new Object[n];
        // ArrayDeque's iterator starts at the head, where push adds, so it runs from the top
        // downward. Filling the array from the back therefore puts the deepest item first.
        java.util.Iterator<Object> it = stack.iterator();
        for (int i = n - 1; i >= 0; i--) {
            items[i] = it.next();
        }
        return items;
    }
}
