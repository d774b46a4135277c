package valdavia.game.calcfast;

public class Minus extends Calculation {
	
	/**
	 * Handed to Calculation as the bound for both operands; the swap below keeps both values.
	 */
	private static int LIMIT = 31;

	public Minus() {
		super(LIMIT);
		// The keypad has no minus key, so the larger operand comes first and the result is never
		// negative.
		if(super.getTwo() > super.getOne()){
			int two = super.getTwo();
			super.setTwo(super.getOne());
			super.setOne(two);
		}
	}
	@Override
	public boolean answer(int answer) {
		// Stores even a wrong answer.
		super.answer(answer);
		return (super.getOne() - super.getTwo()) == answer;
	}
	@Override
	public String getCalculation() {
		return super.getOne() + " - " + super.getTwo() + " = ";
	}
	@Override
	public boolean compare(Calculation calc) {
		// Same numbers under another operation stay a separate task.
		if(calc instanceof Minus){
			return super.compare(calc);
		}else{
			return false;
		}
	}
}
