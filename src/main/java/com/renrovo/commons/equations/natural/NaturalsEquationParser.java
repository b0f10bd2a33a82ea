/*
 * Turns text into an Equation of integer terms by recursive descent. Tokens splits the whole text
 * first, and expression, product and factor each handle one precedence level of the grammar. parse
 * then requires exactly one comparator between two expressions, with nothing left after them.
 * Operators are shared Operator instances from the static maps, and their symbols let the built
 * terms print as written. Each syntax error surfaces as an IllegalArgumentException, which parse
 * logs and turns into null.
 */
package com.renrovo.commons.equations.natural;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.equations.Equation;
import com.renrovo.commons.equations.Operation;
import com.renrovo.commons.equations.Term;
import com.renrovo.commons.equations.Value;
import com.renrovo.commons.equations.Variable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a comparison of two integer expressions, such as "Index % 3 == 0" or "(Index + 1) * 2 > 10":
 * <pre>
 * equation   := expression comparator expression
 * comparator := "=" | "==" | "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;="
 * expression := product (("+" | "-") product)*
 * product    := factor (("*" | "/" | "%") factor)*
 * factor     := natural | variable | "(" expression ")"
 * </pre>
 * Naturals are written as digits; a variable is a name (letters, digits, '_') whose value is given when evaluating.
 */
public class NaturalsEquationParser {

    /**
     * Leading whitespace is skipped, and the two-character comparators come before the single
     * characters, so "<=" is one token and not "<" followed by "=".
     */
    private static final Pattern tokenPattern = Pattern.compile("\\s*(\\d+|[A-Za-z_][A-Za-z0-9_]*|==|!=|<=|>=|[-+*/%()<>=])");
    private static final Pattern naturalPattern = Pattern.compile("\\d+");
    private static final Pattern variablePattern = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /**
     * The three maps decide by membership which precedence level a symbol belongs to, and the
     * parsing methods test the current token against them.
     */
    private static final Map<String, Func<Tuple.Pair<Integer, Integer>, Boolean>> comparators = new HashMap<String, Func<Tuple.Pair<Integer, Integer>, Boolean>>();
    private static final Map<String, Func<Tuple.Pair<Integer, Integer>, Integer>> sums = new HashMap<String, Func<Tuple.Pair<Integer, Integer>, Integer>>();
    private static final Map<String, Func<Tuple.Pair<Integer, Integer>, Integer>> products = new HashMap<String, Func<Tuple.Pair<Integer, Integer>, Integer>>();

    static {
        Func<Tuple.Pair<Integer, Integer>, Boolean> equal = new Operator<Boolean>("==") {
            @Override
            public Boolean invoke(Tuple.Pair<Integer, Integer> operands) {
                // equals compares the boxed numbers themselves, not object identity.
                return operands.getFirstValue().equals(operands.getSecondValue());
            }
        };
        // "=" and "==" share one operator, so both parse to the same comparison.
        comparators.put("=", equal);
        comparators.put("==", equal);
        comparators.put("!=", new Operator<Boolean>("!=") {
            @Override
            public Boolean invoke(Tuple.Pair<Integer, Integer> operands) {
                return !operands.getFirstValue().equals(operands.getSecondValue());
            }
        });
        comparators.put("<", new Operator<Boolean>("<") {
            @Override
            public Boolean invoke(Tuple.Pair<Integer, Integer> operands) {
                return operands.getFirstValue() < operands.getSecondValue();
            }
        });
        comparators.put("<=", new Operator<Boolean>("<=") {
            @Override
            public Boolean invoke(Tuple.Pair<Integer, Integer> operands) {
                return operands.getFirstValue() <= operands.getSecondValue();
            }
        });
        comparators.put(">", new Operator<Boolean>(">") {
            @Override
            public Boolean invoke(Tuple.Pair<Integer, Integer> operands) {
                return operands.getFirstValue() > operands.getSecondValue();
            }
        });
        comparators.put(">=", new Operator<Boolean>(">=") {
            @Override
            public Boolean invoke(Tuple.Pair<Integer, Integer> operands) {
                return operands.getFirstValue() >= operands.getSecondValue();
            }
        });
        sums.put("+", new Operator<Integer>("+") {
            @Override
            public Integer invoke(Tuple.Pair<Integer, Integer> operands) {
                return operands.getFirstValue() + operands.getSecondValue();
            }
        });
        sums.put("-", new Operator<Integer>("-") {
            @Override
            public Integer invoke(Tuple.Pair<Integer, Integer> operands) {
                return operands.getFirstValue() - operands.getSecondValue();
            }
        });
        products.put("*", new Operator<Integer>("*") {
            @Override
            public Integer invoke(Tuple.Pair<Integer, Integer> operands) {
                // Integer arithmetic wraps on overflow without an error.
                return operands.getFirstValue() * operands.getSecondValue();
            }
        });
        products.put("/", new Operator<Integer>("/") {
            @Override
            public Integer invoke(Tuple.Pair<Integer, Integer> operands) {
                // Division truncates toward zero (7 / 2 is 3, -7 / 2 is -3); a zero divisor throws
                // ArithmeticException only when the equation is evaluated, since parse builds
                // terms without computing them.
                return operands.getFirstValue() / operands.getSecondValue();
            }
        });
        products.put("%", new Operator<Integer>("%") {
            @Override
            public Integer invoke(Tuple.Pair<Integer, Integer> operands) {
                // The remainder takes the sign of the left operand, so -7 % 3 is -1.
                return operands.getFirstValue() % operands.getSecondValue();
            }
        });
    }

    private ILogger logger;

    public NaturalsEquationParser(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    /**
     * @return the equation, or null when content is not one
     */
    public Equation<Integer> parse(String content) {
        // NumberFormatException is an IllegalArgumentException, so a natural outside the int
        // range, such as 99999999999, also ends in null.
        try {
            Tokens tokens = new Tokens(content);
            Term<Integer> left = expression(tokens);
            Func<Tuple.Pair<Integer, Integer>, Boolean> comparator = comparators.get(tokens.peek());
            // Also reached at the end of the text, where peek answers null, so "Index + 1" on its
            // own reports "instead of 'null'".
            if (comparator == null) {
                throw new IllegalArgumentException("expected a comparison instead of '" + tokens.peek() + "'");
            }
            tokens.next();
            Term<Integer> right = expression(tokens);
            // Rejects leftover tokens, including a second comparison: "a < b < c" fails at the
            // second '<'.
            if (tokens.peek() != null) {
                throw new IllegalArgumentException("unexpected '" + tokens.peek() + "'");
            }
            return new Equation<Integer>(left, comparator, right);
        } catch (IllegalArgumentException ex) {
            logger.error("invalid equation '" + content + "': " + ex.getMessage());
            return null;
        }
    }

    private static Term<Integer> expression(Tokens tokens) {
        // Each operand of + and - is a whole product, so "2 + 3 * 4" groups as 2 + (3 * 4).
        Term<Integer> result = product(tokens);
        // Builds left-associatively: "8 - 3 - 2" gives (8 - 3) - 2, which is 3.
        while (sums.containsKey(tokens.peek())) {
            Func<Tuple.Pair<Integer, Integer>, Integer> operator = sums.get(tokens.next());
            result = new Operation<Integer>(result, operator, product(tokens));
        }
        return result;
    }

    private static Term<Integer> product(Tokens tokens) {
        Term<Integer> result = factor(tokens);
        while (products.containsKey(tokens.peek())) {
            Func<Tuple.Pair<Integer, Integer>, Integer> operator = products.get(tokens.next());
            result = new Operation<Integer>(result, operator, factor(tokens));
        }
        return result;
    }

    private static Term<Integer> factor(Tokens tokens) {
        String token = tokens.next();
        if (token == null) {
            throw new IllegalArgumentException("unexpected end");
        }
        // A parenthesised expression starts again at the lowest level, which gives "(Index + 1) *
        // 2" its grouping.
        if (token.equals("(")) {
            Term<Integer> result = expression(tokens);
            if (!")".equals(tokens.next())) {
                throw new IllegalArgumentException("missing ')'");
            }
            return result;
        }
        // No token carries a sign, so "-1" used as a factor fails on '-'.
        if (naturalPattern.matcher(token).matches()) {
            return new Value<Integer>(Integer.valueOf(token));
        }
        if (variablePattern.matcher(token).matches()) {
            return new Variable<Integer>(token);
        }
        throw new IllegalArgumentException("unexpected '" + token + "'");
    }

    // the tokens of the content, read one after the other; null past the last one
    private static class Tokens {
        private final List<String> tokens = new ArrayList<String>();
        private int position = 0;

        Tokens(String content) {
            Matcher m = tokenPattern.matcher(content);
            int end = 0;
            m.region(end, content.length());
            // lookingAt anchors each match at the start of the region, so tokens must follow one
            // another with only whitespace between them.
            while (m.lookingAt()) {
                tokens.add(m.group(1));
                end = m.end();
                m.region(end, content.length());
            }
            // In "a # 1" matching stops after "a", so the message reports offset 1, just past the
            // last token read.
            if (content.substring(end).trim().length() > 0) {
                throw new IllegalArgumentException("unexpected character at " + end);
            }
        }

        String peek() {
            return position < tokens.size() ? tokens.get(position) : null;
        }

        /**
         * Keeps moving past the end and answers null there, which factor treats as the end of the
         * text.
         */
        String next() {
            String token = peek();
            position++;
            return token;
        }
    }

    // an operator named by its symbol, so that an equation prints as it is written
    private static abstract class Operator<R> implements Func<Tuple.Pair<Integer, Integer>, R> {
        private final String symbol;

        Operator(String symbol) {
            this.symbol = symbol;
        }

        public String toString() {
            return this.symbol;
        }
    }
}
